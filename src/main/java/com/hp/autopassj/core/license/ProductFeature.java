package com.hp.autopassj.core.license;

import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Central data holder of HostID and Feature information.
 *
 */
public class ProductFeature {

	// Fields	
	// Evaluation data
	private boolean bStartFlag = true; //indicating if time is before the start date
	private boolean canRun = false;
	private ArrayList<String> enablingLicenses = null;
	private int intCapacity = 0;
	private int intFeatureID = -1;
	private int intIODaysRemaining = -1;
	private int intIODuration = -1; // instant on duration, in days
	private boolean isExist = false;
	private boolean isExpired = true;
	private boolean isOveridden = true;
	private boolean isValidNode = false;
	private long lngExtExpDate = -1;   // extended expiration date (epoch seconds)
	private long lngExtStartDate = -1;   // extended start date (epoch seconds)
	private long lngIOStartDate = -1;		// Instant On Start Date
	private List<Enabler> m_enablerList = new ArrayList<Enabler>();
	private Date m_expDate; //evaluation time
	private Lock m_lock; //pertaining hostID;
	private ProductDefinition m_productDefinition;
	private String strFeatureDescription;
	private String strFeatureVersion;

	/**
	 * Creates a Product feature
	 * @param argFeatureID the feature IF it represents
	 * @param argFeatureVersion the Feature version
	 * @param argLock hostID this feature should be with respect to. Can be null
	 * @param argEvaluationDate the evaluation date
	 */
	public ProductFeature(int argFeatureID, String argFeatureVersion, Lock argLock, Date argEvaluationDate) {		
		// The product definition is always null here; evaluate then passes null to every enabler.
		this(argFeatureID, argFeatureVersion, null, argLock, argEvaluationDate);
	}
	
	/**
	 * Creates a Product feature
	 * @param argFeatureID the feature IF it represents
	 * @param argFeatureVersion the Feature version
	 * @param argProductDefinition parent product definition. can be null
	 * @param argLock hostID this feature should be with respect to. Can be null
	 * @param argExpDate the evaluation date
	 */
	public ProductFeature(int argFeatureID, String argFeatureVersion, ProductDefinition argProductDefinition, Lock argLock, Date argExpDate) {		
		// Goes through the setters so overriding subclasses see the same values as later calls.
		setFeatureID(argFeatureID);
		setFeatureVersion(argFeatureVersion);
		setProductDefinition(argProductDefinition);
		setLock(argLock);
		setExpDate(argExpDate);
	}

	/**
	 * Returns if the product can run
	 */
	public Boolean canRun() {
		// Set only through setCanRun, never by evaluate, so callers must set it before evaluate
		// for the overridden flag to reflect it.
		return canRun;
	}
	
	/**
	 * Evaluate the status of this feature for the specified Date
	 */
	public void evaluate(Date argDate) {		
		//initialise evaluation variables
		long maxExpiryTime = -1;
		// Start times fold to the minimum and expiry times to the maximum, so the feature spans
		// from the earliest enabler start to the latest enabler end.
		long expiryTime = 0;
		long minIOStartTime = Long.MAX_VALUE;
		long ioStartTime = 0;
		long minStartTime = Long.MAX_VALUE;
		long startTime = 0;
		
		// These flags start true and only ever turn false, so each ends as an AND over its group
		// of enablers.
		boolean hasAllEnablerExpired = true;
		boolean isAllEnablerBeforeStartDate = true;
		boolean isAnyNodeValid = false;		
		// Stays true when no valid-node enabler is seen, so the Long.MAX_VALUE start is then
		// stored as the IO start date.
		boolean isAllInstantOn = true;
		
		//varaibles for not valid node
		boolean isInvalidNodeEnablerBeforeStartDate = true;
		// A second set of aggregates for enablers whose node is not valid, used only when no
		// enabler has a valid node.
		boolean hasAllInvalidNodeEnablerExpired = true;
		long maxInvalidNodeExpiryTime = -1;
		long invalidNodeMinStartTime = Long.MAX_VALUE;
		
		//check all enabler
		if (m_enablerList.size() > 0){
			//get highest expiration date
			// Enabler aggregation
			for (Enabler enabler:m_enablerList){
				//evaluate enabler
				enabler.evaluate(m_productDefinition, m_lock, m_expDate);
								
				//get expiration and start time
				expiryTime = enabler.getExpiryTime();
				// Each enabler is evaluated against the stored evaluation date before its times
				// and flags are read.
				startTime = enabler.getStartTime();
				
				// separate comparison for valid and not valid Node
				if(enabler.isValidNode()) {
					if(minStartTime > startTime)
						minStartTime = startTime;
									
					// check if all enabler feature modules are instant on
					if(isAllInstantOn) {
						// The first enabler that is not all Instant On still folds its IO start
						// into the minimum, but the flag then blocks the IO start date from being
						// set.
						isAllInstantOn = enabler.isAllLicenseIO();
						ioStartTime = enabler.getInstantOnStartTime();
						if(minIOStartTime > ioStartTime)
							minIOStartTime = ioStartTime;
					}
						
					// get maximum ending date, i.e. the last enabler ends
					if (maxExpiryTime < expiryTime){
						maxExpiryTime = expiryTime;
					}
					// all enablers must be expired
					if (hasAllEnablerExpired) {
						// The guard skips the call once any enabler is unexpired. For example,
						// enablers with expired true and false give false; two expired ones give
						// true.
						hasAllEnablerExpired = enabler.isExpired();
					}
					//all enablers must be before the start date
					if (isAllEnablerBeforeStartDate) {		
						isAllEnablerBeforeStartDate = enabler.isBeforeStartDate();
					}
										
					// One valid-node enabler is enough to make the valid-node aggregates win over
					// the invalid-node ones.
					isAnyNodeValid = true;
				}
				else {
					// Invalid-node enablers use the same rules as valid-node ones (earliest start,
					// latest expiry, AND of flags), but never affect Instant On.
					if(invalidNodeMinStartTime > startTime)
						invalidNodeMinStartTime = startTime;
					
					if (maxInvalidNodeExpiryTime < expiryTime){
						maxInvalidNodeExpiryTime = expiryTime;
					}
					if (isInvalidNodeEnablerBeforeStartDate) {		
						isInvalidNodeEnablerBeforeStartDate = enabler.isBeforeStartDate();
					}
					if (hasAllInvalidNodeEnablerExpired) {
						hasAllInvalidNodeEnablerExpired = enabler.isExpired();
					}
				}
			}
			
			//set assumptions to extended license
			setExist(true);
			setValidNode(isAnyNodeValid);
			// Whenever enablers exist, capacity is reset to -1.
			setCapacity(-1);
			
			// Invalid-node results are used only as a fallback, so an expired valid-node enabler
			// is never masked by an unexpired invalid-node one.
			if(isAnyNodeValid) {
				//set extended start date
				setExtStartDate(minStartTime);
				
				//set expiration status
				setExpired(hasAllEnablerExpired);
				
				//set expiration date
				setExtExpiryDate(maxExpiryTime);
				
				// set before start date
				setBeforeStartDate(isAllEnablerBeforeStartDate);
			}
			else {
				//set extended start date
				setExtStartDate(invalidNodeMinStartTime);
				
				//set expiration status
				setExpired(hasAllInvalidNodeEnablerExpired);
				
				//set expiration date
				setExtExpiryDate(maxInvalidNodeExpiryTime);
				
				// set before start date
				setBeforeStartDate(isInvalidNodeEnablerBeforeStartDate);
			}
								
			
			// set instant on start date, if all modules are instant=true
			if(isAllInstantOn) 
				setIOStartDate(minIOStartTime);
									
			//set overriden
			if (isExist && !canRun() && !isExpired() && isValidNode() && !isBeforeStartDate())
				setOveridden(true);
			else
				setOveridden(false);			
		}
		else {
			// Only the existence flag changes; every other field keeps its previous or initial
			// value, including overridden = true and expired = true.
			setExist(false);
		}
	}

	public int getCapacity() {
		return intCapacity;
	}
	
	public List<Enabler> getEnablerList() {
		// Returns the internal list itself, so changes made by callers are seen by the next
		// evaluate.
		return m_enablerList;
	}

	public ArrayList<String> getEnablingLicenseList() {
		return enablingLicenses;
	}
	
	public Date getEvaluationDate() {
		// The evaluation date is the date that evaluate passes to each enabler.
		return m_expDate;
	}

	/**
	 * Returns the extended expiration date (seconds since January 1, 1970)
	 * @return expiration date
	 */
	public long getExtExpiryDate() {
		return lngExtExpDate;
	}

	/**
	 * Returns the extended start date (seconds since January 1,1970)
	 * @return start date
	 */
	public long getExtStartDate() {
		return lngExtStartDate;
	}

	public String getFeatureDescription() {
		return strFeatureDescription;
	}
	
	public int getFeatureID() {
		return intFeatureID;
	}
	
	public String getFeatureVersion() {
		return strFeatureVersion;
	}
	
	/**
	 * Return remaining number of Instant-On days
	 * @return intIODaysRemaining	Remaining number of Instant-On days
	 */
	public int getIODaysRemaining() {
		return intIODaysRemaining;
	}

	/**
	 * return number of Instant-On days
	 */
	public int getIODuration() {
		return intIODuration;
	}
	
	/**
	 * Return IO start date (seconds since January 1, 1970)
	 * @return
	 */
	public long getIOStartDate() {
		return lngIOStartDate;
	}

	/**
	 * get the lock
	 * @return lock
	 */
	public Lock getLock() {
		return m_lock;
	}

	/**
	 * Product definition of this product.
	 * @return ProductDefinition to given product, if configured
	 */
	public ProductDefinition getProductDefinition() {
		return m_productDefinition;
	}

	/**
	 * Returns if the evaluation time is before the start date
	 */
	public boolean isBeforeStartDate() {
		return bStartFlag;
	}

	/**
	 * Returns if the product exists
	 */
	public boolean isExist() {
		return isExist;
	}

	/**
	 * Returns if the product is expired
	 */
	public boolean isExpired() {
		return isExpired;
	}
		
	/**
	 * Returns whether the given Product ID is overridden
	 */
	public boolean isOveridden() {
		return isOveridden;
	}

	/**
	 * Returns if the product is valid node
	 */
	public boolean isValidNode() {
		return isValidNode;
	}	

	/**
	 * Sets if the time is before the start date
	 */
	public void setBeforeStartDate(boolean startFlag) {
		this.bStartFlag = startFlag;		
	}
	
	/**
	 * Sets if the product can run
	 */
	public void setCanRun(Boolean argCanRun) {
		canRun = argCanRun;
	}

	/**
	 * Sets the capacity of this product/feature if available
	 */
	public void setCapacity(int intCapacity) {
		this.intCapacity = intCapacity;		
	}
	
	/**
	 * Sets enablers to this feature
	 */
	public void setEnablerList(List<Enabler> argEnablerList) {		
		m_enablerList.clear();
		// The entries are copied into the feature's own list, so later changes to the argument do
		// not affect it. A null argument throws NullPointerException from addAll.
		m_enablerList.addAll(argEnablerList);
	}
	
	/**
	 * Set list of license keys which enable the given feature.
	 * @param argEnablingLicenses String representation of license IDs of enabling license keys  
	 */
	public void setEnablingLicenseList(ArrayList<String> argEnablingLicenses) {
		// Stored by reference; the getter returns null until this is called.
		this.enablingLicenses = argEnablingLicenses;
	}

	/**
	 * Sets if this produt exist
	 */
	public void setExist(boolean argExist) {
		isExist = argExist;
	}

	/**
	 * Sets if this product is expired
	 */
	public void setExpired(boolean argExpired) {
		isExpired = argExpired;
	}

	/**
	 * Sets the expiration date.
	 * @param lngExtExpDate expiry date (seconds since January 1, 1970)
	 */
	public void setExtExpiryDate(long lngExtExpDate) {
		this.lngExtExpDate = lngExtExpDate;
	}

	/**
	 * Sets the start date.
	 * @param lngExtStartDate start date (seconds since January 1, 1970)
	 */
	public void setExtStartDate(long lngExtStartDate) {
		this.lngExtStartDate = lngExtStartDate;
	}

	/**
	 * Sets the description of this feature
	 */
	public void setFeatureDescription(String strFeatureDesc) {
		this.strFeatureDescription = strFeatureDesc;			
	}
	
	/**
	 * Sets the ID of this feature 
	 */
	public void setFeatureID(int intFeatureID) {
		this.intFeatureID = intFeatureID;
	}

	/**
	 * Sets the version of this feature
	 */
	public void setFeatureVersion(String strFeatureVersion) {
		this.strFeatureVersion = strFeatureVersion;		
	}

	/**
	 * Set remaining number of Instant-On days
	 * @param intIODaysRemaining	Remaining number of Instant-On days
	 */
	public void setIODaysRemaining(int intIODaysRemaining) {
		this.intIODaysRemaining = intIODaysRemaining;
	}
	
	/**
	 * Sets the number of Instant-On days
	 */
	public void setIODuration(int intIODuration) {
		this.intIODuration = intIODuration;
	}
	
	/**
	 * Sets the IO start date
	 * @param lngIOStartDate IO start date (seconds since January 1, 1970)
	 */
	public void setIOStartDate(long lngIOStartDate) {
		this.lngIOStartDate = lngIOStartDate;
	}

	/**
	 * Sets lock of this product.
	 * @param argLock
	 */
	public void setLock(Lock argLock) {
		m_lock = argLock;
	}
	
	/**
	 * sets if the product is overriden
	 */
	public void setOveridden(boolean argOveridden) {
		isOveridden = argOveridden;
	}
	
	/**
	 * Set if this product is a valid node
	 */
	public void setValidNode(boolean argValidNode) {
		isValidNode = argValidNode;
	}
	
	// Helper methods
	/**
	 * Sets the evaluation date
	 */
	protected void setExpDate(Date argExpDate) {
		m_expDate = argExpDate;
	}
	
	/**
	 * Returns the extended expiration date in milli seconds, or -1 for the special last date value.
	 * 
	 * @return the extended expiration date in milli seconds.  
	 */
	public long getExtExpiryTimeInMillis(){
		long time = getExtExpiryDate();
		return getTimeInMillis(time);
	}
	
	/**
	 * Returns time value in milli seconds. If the value equals the special last date value, -1 is returned.
	 * @param argTimeInSec
	 * @return time value in milli seconds. 
	 */
	private long getTimeInMillis( long argTimeInSec){
		long time = argTimeInSec;
		// The special last-date value maps to -1 and is not scaled. The unset default of -1 is not
		// special and becomes -1000.
		if (time == 900703L){
			time = -1;
		} else {
			// seconds to milli seconds
			time = time*1000;
		}
		return time;
	}

	/**
	 * Returns the extended start date in milli seconds.
	 * 
	 * @return the extended start date in milli seconds.  
	 */
	public long getExtStartTimeInMillis(){
		long time = getExtStartDate();
		return getTimeInMillis(time);
	}
	
	/**
	 * Returns the IO start date in milli seconds.
	 * 
	 * @return the IO start date in milli seconds.	
	 */
	public long getIOStartTimeInMillis(){
		long time = getIOStartDate();
		return getTimeInMillis(time);
	}

	
	/**
	 * Sets the product definition of this product.
	 * @param argProductDefinition
	 */
	protected void setProductDefinition(ProductDefinition argProductDefinition) {		
		m_productDefinition = argProductDefinition;
	}
}
