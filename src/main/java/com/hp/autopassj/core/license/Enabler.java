package com.hp.autopassj.core.license;

import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.license.LicenseValidationException;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is internal to Autopass.
 * It holds enabler information that is used while checking licenses.
 *
 */
public class Enabler {

	private boolean m_exists;
	private String m_enablerID;
	private boolean m_validNode;
	private boolean m_beforeStartDate;
	private boolean m_expired;
	private long m_expiryTime;
	private long m_startTime;
	private Map<String, License> m_licenseMap;
	/**
	 * -1 means no instant-on start time has been stored yet.
	 */
	private long m_instantOnStartTime=-1;
	private boolean isAllLicenseIO;
	/**
	 * evaluate does not set this flag, so callers must call setEvaluated themselves.
	 */
	protected boolean m_evaluated;

	/**
	 * Constructs an enabler with the supplied enabler ID.
	 * <p>
	 * The enabler is marked as not existing on the licensed machine.
	 * To set this flag explicitly use the constructor
	 * {@linkplain Enabler#Enabler(String, boolean)}
	 * @param argEnablerID The enabler ID for this enabler.
	 */
	public Enabler (String argEnablerID) {

		this(argEnablerID, false);
	}

	/**
	 * Constructs an enabler with the supplied enabler ID and a flag indicating
	 * whether this enabler ID should exist on the licensed machine.
	 * @param argEnablerID The enabler ID for this enabler.
	 * @param argExists Whether this enabler ID should exist on the licensed machine.
	 */
	public Enabler(String argEnablerID, boolean argExists) {

		super();
		m_enablerID = argEnablerID;
		m_exists = argExists;
		m_licenseMap = new HashMap<String, License>();
	}

	/**
	 * Returns the expiry time of the enabler.
	 * <p>
	 * The expiry time of the enabler is the minimum expiry date/time of all the licenses
	 * that are associated with this enabler.  If there are no licenses for the enabler
	 * this value will be 900703 (i.e. holds forever).<br>
	 * (See {@linkplain #isEvaluated()})
	 * <p>
	 * The license map must have been evaluated (using {@linkplain #evaluate(ProductDefinition, Lock, Date)})
	 * to ensure that this value is correct.<br><br> 
	 * @return the expiry time of the enabler.  This is in seconds since EPOCH.  900703 means never expires.
	 */
	public long getExpiryTime() {

		return m_expiryTime;
	}

	/**
	 * Returns the license map associated with this enabler.
	 * <p>
	 * The key of the map is the encrypted password and the value is the {@linkplain License}.
	 * @return the license map for all the licenses associated with this enabler ID.
	 */
	public Map<String, License> getLicenseMap() {

		// This is the live map, so changes made through it are only reflected in the derived
		// fields after evaluate runs again.
		return m_licenseMap;
	}

	/**
	 * Returns the enabler ID.
	 * @return the enablerID
	 */
	public String getEnablerID() {

		return m_enablerID;
	}

	/**
	 * Returns whether there are any licenses for the enabler installed on the licensed node.
	 * @return true if licenses for this enabler exist on the licensed node
	 */
	public boolean isExists() {

		return m_exists;
	}

	/**
	 * Has the Enabler expired?
	 * This value is only valid if the enabler has had the licenses evaluated (see {@linkplain #evaluate(ProductDefinition, Lock, Date)}).
	 * @return Whether this enabler has expired.
	 */
	public boolean isExpired() {

		return m_expired;
	}

	/**
	 * Puts a {@linkplain License} and its associated encrypted password into the license map of this enabler.
	 * @param argKey the encrypted password associated with the license as used as the key of the map.
	 * @param argLicense the license to store in the map
	 */
	public void putLicense (String argKey, License argLicense) {

		m_licenseMap.put(argKey, argLicense);
	}

	/**
	 * Sets the enabler ID.
	 * @param argEnablerID the enablerID to set
	 */
	public void setEnablerID(String argEnablerID) {

		m_enablerID = argEnablerID;
	}

	/**
	 * Sets the exists flag
	 * @param argExists the exists flag
	 */
	public void setExists(boolean argExists) {

		m_exists = argExists;
	}

	/**
	 * Sets the license map.  This replaces the contents of the existing license map.
	 * @param argLicenseMap the licenseMap to set.
	 */
	public void setLicenseMap(Map<String, License> argLicenseMap) {

		// The entries are copied into this enabler's own map, so later changes to the caller's map
		// do not reach it. A null argument throws from putAll after the clear, leaving the map
		// empty.
		m_licenseMap.clear();
		m_licenseMap.putAll(argLicenseMap);
	}

	/**
	 * Retrieves the license expiry time as a long.
	 * This value is just what is in the license.<br>
	 * It has nothing to do with the actual expiry time of the license which may not be
	 * the same value!!!
	 * @param argLicense the license to get the expiry date for.
	 * @return the expiry time (in EPOCH seconds) or Long.MAX_VALUE which means never expires.
	 */
	private long getExpiryDate (License argLicense) {

		long lExpiryDate = argLicense.getExtExpiryDate();
		// FOREVER is mapped to Long.MAX_VALUE so it can never win the minimum in evaluate. Without
		// this, the sentinel's own numeric value would compete with real expiry times.
		if (lExpiryDate==License.FOREVER)
			lExpiryDate=Long.MAX_VALUE;
		return lExpiryDate;
	}

	/**
	 * Gets the license start time in seconds since EPOCH.
	 * @param argLicense the license to get the start time for.
	 * @return the startTime
	 */
	private long getStartTime (License argLicense) {

		long lStartTime = argLicense.getExtStartDate();
		return lStartTime;
	}

	/**
	 * Indicates if a license is for this node or not.  It requires a product definition and lock as the node
	 * is unlocked in some cases to perform the validation.
	 * @param argLicense the license
	 * @param argProductDef the product definition to use for validation
	 * @param argLock the lock
	 * @return true if the license is for the node
	 */
	private boolean isValidNode (License argLicense, ProductDefinition argProductDef, Lock argLock) {

		boolean isValidNode = false;

		try {
			// A LicenseValidationException is printed and the license is treated as not valid for
			// this node. It is never rethrown.
			isValidNode = LicenseUtility.validateNode(argProductDef, argLock, argLicense);
		} catch (LicenseValidationException e) {
			e.printStackTrace();
		}

		return isValidNode;
	}

	/**
	 * Whether the license start date has been passed
	 * @param argLicense the license
	 * @param argDate the current date
	 * @return true if the license has a valid start date for the given date.
	 */
	private boolean isWithinStartDate (License argLicense, Date argDate) {

	    boolean hasValidStartDate = false;
	    
	    //based on the license type
        if(argLicense.isIOLicense()){
        	// Instant-on licenses use validateStartDateForIO, and all others use
        	// validateStartDate.
        	if(LicenseUtility.validateStartDateForIO(argLicense,argDate))
        		   hasValidStartDate = true;
        	
        }else if (LicenseUtility.validateStartDate(argLicense,argDate)){
        	hasValidStartDate = true;
        }

	    return hasValidStartDate;
	}

	/**
	 * Sets values in this enabler based on the licenses in the license map.
	 * A map is created from the policies an licenses that contains all of the enablers.  This may not
	 * be verified and it may not have had the policy passed... this is up to the caller.
	 * This method sets the validNode, expiry time and expiry flag based on the licenses in the
	 * license map.
	 * Use {@linkplain #isEvaluated()} to see if this method has been used correctly.
	 * @param argProductDef the product definition to use for validation
	 * @param argLock the lock
	 * @param argDate the current date
	 */
	protected void evaluate (ProductDefinition argProductDef, Lock argLock, Date argDate) {

		Set<String> enablerStringSet = m_licenseMap.keySet(); //get the enabler string set with encrypted passwords as the key string
		long minExpiryTime = Long.MAX_VALUE;
		boolean isNodeValid = true;
		boolean isBeforeStartDate = false;
		boolean isAllLicenseInstantOn = true;
		long maxIOStartTime = -1;
		long ioStartTime=0l;
		long maxStartTime = -1;
		long startTime=0l;

		// HashMap iteration order is unspecified. Every result here is a min, a max or a sticky
		// flag, so the outcome does not depend on that order.
		for (Iterator<String> iterator = enablerStringSet.iterator(); iterator.hasNext();) {

			String enablerStr = iterator.next();
			License license = m_licenseMap.get(enablerStr);
			//Storing the max start time in the map
			startTime = getStartTime(license);
			// maxStartTime starts at -1, so an empty map stores a start time of -1.
			if (maxStartTime < startTime) {
				maxStartTime = startTime;
			}
			//Storing the min expiry time in the map
			long expiryTime = getExpiryDate (license);
			if (expiryTime<minExpiryTime)
				minExpiryTime=expiryTime;
			//validate node
			if (isNodeValid)
				isNodeValid = isValidNode (license, argProductDef, argLock); //once false isNodeValid should stay false

			//validate start date
			if (!isBeforeStartDate)
				isBeforeStartDate =  !isWithinStartDate (license, argDate);

			//Track whether all licenses are instant on
			if (isAllLicenseInstantOn) {
				isAllLicenseInstantOn = license.isIOLicense();
				//Storing the max start time in the map for IO license
				ioStartTime = license.getIOStartDate();
				if (maxIOStartTime < ioStartTime) {
					maxIOStartTime = ioStartTime;
				}
			}
		}
		setAllLicenseIO(isAllLicenseInstantOn);
		// When any license is not instant-on, m_instantOnStartTime keeps its previous value: -1
		// initially, or whatever an earlier evaluate stored. An empty map counts as all instant-on
		// and stores -1.
		if(isAllLicenseInstantOn){
			setInstantOnStartTime(maxIOStartTime);
		}
		setValidNode(isNodeValid);
		setBeforeStartDate(isBeforeStartDate);
		setStartTime(maxStartTime);

		// minExpiryTime is still Long.MAX_VALUE only when the map is empty or every license
		// carries FOREVER. In that case the enabler stores the FOREVER sentinel and is never
		// expired. Example: licenses expiring at 5000 and FOREVER give an expiry time of 5000.
		if (minExpiryTime != Long.MAX_VALUE) {
			//set the expiry flag
			m_expiryTime=minExpiryTime;
			m_expired = hasExpired (m_expiryTime, argDate);
		} else {
			m_expiryTime=License.FOREVER;
			m_expired = false;
		}
	}

	/**
	 * Determines if the elements will be expired on given date.
	 */

	private boolean hasExpired(long expirtyTimeInSec ,Date argDate) {
        boolean hasExpired = false;
        // The expiry in seconds is multiplied by 1000 to compare with Date milliseconds. The
        // comparison is strict. Example: expiry 1000 s is 1,000,000 ms, and a date at exactly
        // 1,000,000 ms is not yet expired.
        if(m_expiryTime * 1000L < argDate.getTime())
          hasExpired = true;
        return hasExpired;
    }

	/**
	 * Gets the instantOnStartTime
	 * @return the instantOnStartTime
	 */
	public long getInstantOnStartTime() {
		return m_instantOnStartTime;
	}

	/**
	 * Gets the start time.  This will be MAX(Starttime of ALL licenses)
	 * @return the startTime
	 */
	public long getStartTime() {
		return m_startTime;
	}

	/**
	 * Indicates whether all licenses for the enabler are instant on licenses.
	 * @return the isAllLicenseIO
	 */
	protected boolean isAllLicenseIO() {
		return isAllLicenseIO;
	}

	/**
	 * Indicates whether the current date is before the start date.<br>
	 * (This is based upon the evaluate and will be inaccurate if not called with the correct
	 * parameters).<br>
	 * This must be used in conjunction with {@linkplain #isEvaluated()}.
	 * @return the beforeStartDate
	 */
	public boolean isBeforeStartDate() {
		return m_beforeStartDate;
	}

	/**
	 * Has this enabler been evaluated.
	 * @return the evaluated
	 */
	protected boolean isEvaluated() {
		return m_evaluated;
	}

	/**
	 * Indicates whether this enabler is for this node.<br>
	 * (This is based upon the evaluate and will be inaccurate if not called with the correct
	 * parameters).<br>
	 * This must be used in conjunction with {@linkplain #isEvaluated()}.
	 * @return the validNode
	 */
	public boolean isValidNode() {
		return m_validNode;
	}

	/**
	 * @param argIsAllLicenseIO the isAllLicenseIO to set
	 */
	protected void setAllLicenseIO(boolean argIsAllLicenseIO) {
		isAllLicenseIO = argIsAllLicenseIO;
	}

	/**
	 * @param argBeforeStartDate the beforeStartDate to set
	 */
	protected void setBeforeStartDate(boolean argBeforeStartDate) {
		m_beforeStartDate = argBeforeStartDate;
	}

	/**
	 * @param argEvaluated the evaluated to set
	 */
	protected void setEvaluated(boolean argEvaluated) {
		m_evaluated = argEvaluated;
	}

	/**
	 * @param argInstantOnStartTime the instantOnStartTime to set
	 */
	protected void setInstantOnStartTime(long argInstantOnStartTime) {
		m_instantOnStartTime = argInstantOnStartTime;
	}

	/**
	 * @param argStartTime the startTime to set
	 */
	protected void setStartTime(long argStartTime) {
		m_startTime = argStartTime;
	}

	/**
	 * @param argValidNode the validNode to set
	 */
	protected void setValidNode(boolean argValidNode) {
		m_validNode = argValidNode;
	}
}
