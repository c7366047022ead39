package com.hp.autopassj.core;

/**
 * This class holds the set of constants that can be used in AutopassJ for accessing the 
 * custom implementations. 
 */
public class AutopassJConstants 
{
	/**
	 * Constant representing secretkey datasource
	 */
	public static final String DS_SECRET_KEY	= "ds_secretkey";
	
	/**
	 * Constant representing license datasource
	 */
	public static final String DS_LICENSE		= "ds_license";
	
	/**
	 * Constant representing secretkey scheduler
	 */
	public static final String SCH_SECRET_KEY	= "sch_secretkey";
	
	/**
	 * Constant representing license scheduler
	 */
	public static final String SCH_LICENSE		= "sch_license";		
}
