package com.hp.autopassj.core.license;

import java.util.HashMap;

/**
 * This class will hold the Locking parameter's: 
 * 1. IP Address 
 * 2. Host ID
 * 3. Device ID
 * 
 */
public class Lock
{
	/*
	 * This defines the lock type value if it is unknown
	 */
	public static final int LOCK_TYPE_UNKNOWN = -1;
	/*
	 * This defines the Lock type default key value 128
	 */
	public static final int DEFAULT_KEY = 128;
	/*
	 * This defines the Lock type IP Address value 1
	 */
	public static final int IP_ADDRESS = 1;
	/*
	 * This defines the Lock type Host Id value 2
	 */
    public static final int HOST_ID = 2;
    /*
     * This defines the Lock type Device Id value 4
     */
    public static final int DEVICE_ID = 4;
    /*
     * This defines the Lock type MAC address value 8
     */
    public static final int MAC_ADDRESS = 8;
    
    public static final String WILD_CARD_HOST_ID = "any";
    public static final String WILD_CARD_IP_ADDRESS = "*.*.*.*";
    public static final String WILD_CARD_DEVICE_ID = "any";
    
	/*
	 * HashMap to store the lock parameters with key value
	 */
	private HashMap<Integer, String> m_lockParamMap = new HashMap<Integer, String>();
	
	/**
	 * Sets the Default locking parameter
	 * @param argValue set the Lock Value
	 */
	public void setLockValue(String argValue)
	{
		m_lockParamMap.put(DEFAULT_KEY, argValue);
	}
	
	/**
	 * Gets the lock value for the given key parameter
	 * @param argKey key parameter used to refer Lock parameter
	 * @return argKey corresponding parameter value will be returned
	 */
	public String getValue( int argKey )
	{
		return m_lockParamMap.get(argKey);
	}
	
	/**
	 * Stores Lock parameter value for the specific key
	 * @param argKey key parameter used to refer locking parameter
	 * @param argValue Lock parameter's Value
	 */
	public void putValue ( int argKey, String argValue )
	{
		m_lockParamMap.put( argKey, argValue );
		
	}

	/**
	 * This function return true if the internal lockParamMap is empty.
	 */
	public boolean isNull () {
		return m_lockParamMap.isEmpty ();
	}
}
