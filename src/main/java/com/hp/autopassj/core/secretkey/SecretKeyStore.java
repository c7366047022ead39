package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.exception.core.SecretKeyNotFoundException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * SecretKeyStore
 * =================
 * This class is singleton class that provides the interfaces to
 * store secret key and generate secret for instant on
 * features.
 * 
 */
public class SecretKeyStore {

    // Set when secret keys have been modified and still need to be persisted.
    private boolean isDirty;
    
    /** Secret keys, keyed by the encrypted feature id and version */
    private HashMap<String, SecretKey> hmSecretKeys = null;
    /** Handler used to encrypt the secret key lookup keys **/
    private static CryptoHandler CryptoHandler = null;
    /** Private field to access SecretKey File **/
    private SecretKeyAccessor objSecKeyAccessor = null;
    
    private static final Package PACKAGE = SecretKeyStore.class.getPackage();
    private static final String CLASS = SecretKeyStore.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    
    private static SecretKeyStore s_secretKeyStore = null;
    /** Field to track whether secret key store is modified or not**/
    private boolean isSecretKeyUpdated = false;
    
    /**
     * With a single thread, persist, refresh and the expiry check never overlap inside the
     * scheduled task.
     */
    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    
    /**
     * Gets singleton instance of {@link SecretKeyStore}
     * @return singleton instance of {@link SecretKeyStore}
     * @throws SecretKeyReadException
     * @throws SecretKeyStoreException
     */

    public static SecretKeyStore getInstance() throws SecretKeyReadException, SecretKeyStoreException {
        // A constructor that throws leaves the instance null, so the next call tries again.
        if (null == s_secretKeyStore) {
            synchronized (SecretKeyStore.class) {
                if (null == s_secretKeyStore) {
                    s_secretKeyStore = new SecretKeyStore();
                }
            }
        }
        return s_secretKeyStore;
    }
    
    /**
     * private constructor to follow singleton pattern
     * @throws SecretKeyReadException
     * @throws SecretKeyStoreException
     */
    private SecretKeyStore() throws SecretKeyReadException, SecretKeyStoreException {
    	isDirty = false;
        try {
            // The handler is static but is assigned on construction. A CryptoException here, or
            // one thrown during initialisation, is only logged. The instance is still returned,
            // possibly with no map or accessor.
            CryptoHandler = new CryptoHandler(DefaultValues.getDefaultSecretKeyCryptoType());
            initSecretKeyStore();
        }
        catch (CryptoException excCrypto) {
            LOG.error("SecretKeyStore: ", "Error getting Secretkey Crypto Handler", excCrypto);
        }
    }
    
    /**
     * Initialize {@link SecretKeyStore}
     * This method will read the secret key from file
     * @throws CryptoException
     * @throws SecretKeyReadException
     * @throws SecretKeyStoreException
     */
    private void initSecretKeyStore() throws CryptoException, SecretKeyReadException, SecretKeyStoreException {
        objSecKeyAccessor = new SecretKeyAccessor();
    	LOG.info("initSecretKeyStore", "ReadSecretKeyObject in initSecretKeyStore");
        // A null read result becomes an empty map, so lookups report "not found" instead of
        // failing.
        hmSecretKeys = objSecKeyAccessor.readSecretKeyObject( );    	
        if( null == hmSecretKeys ) 
            hmSecretKeys = new HashMap<String, SecretKey>( );
        if (ConfigurationManager.isSecretKeySchedulerEnabled()){
        	startSecKeyStoreScheduler();
        } else {
        	LOG.info("initSecretKeyStore", "Secret Key Scheduler is NOT enabled");
        }
    }
    
    /**
     * create secret key for a feature
     * This method creates a new secret key for a Featureid and version combination
     * @param iFeatureId Feature id of feature for which key to be generated
     * @param strFeatureVer Feature Version 
     * @param objSecretKey Secret key object to be stored
     * @return boolean specifing success or failure of operation
     * @throws SecretKeyWriteException
     * @throws SecretKeyReadException 
     * @throws CryptoException 
     */
    public synchronized boolean createSecretKey( int iFeatureId, String strFeatureVer, SecretKey objSecretKey )
            throws SecretKeyWriteException, SecretKeyReadException, CryptoException {
        // The lookup key is "featureId:version" passed through the crypto handler. getSecretKey
        // and isAllIOExpired build it the same way, so the two formats must stay identical and the
        // encryption must give the same output for the same input, or stored entries can never be
        // found again.
        String strKey = iFeatureId + ":" + strFeatureVer;
        LOG.debug( "createSecretKey: ", "Instant On Key: ", strKey );
        String strEncKey = null;
        strEncKey = CryptoHandler.getEncryptedString( strKey );
        LOG.debug( "createSecretKey: ", "Encoded Instant On Key: ", strEncKey );
        hmSecretKeys.put( strEncKey, objSecretKey );
        // This write goes straight to the files whether or not the scheduler is enabled, and it
        // does not clear isDirty.
        objSecKeyAccessor.writeSecretKeyObject( hmSecretKeys );
        
        return true;    
    }
      
    /**
     * Get secret key interface.
     * This method retrives secret key and updates SecretKey Object
     * @param iFeatureID Feature Id of feature for which secret to be retrieved
     * @param strFeatureVersion Feature Version of feature for which secret to be retrieved
     * @return SecretKey Object contains key details
     * @throws SecretKeyNotFoundException
     * @throws SecretKeyWriteException
     * @throws SecretKeyReadException
     * @throws CryptoException
     * @throws SecretKeyNotValidException
     */

    public synchronized SecretKey getSecretKey(int iFeatureID,
                                                     String strFeatureVersion)
            throws SecretKeyNotFoundException, SecretKeyWriteException, SecretKeyReadException, CryptoException, SecretKeyNotValidException  {
        int iUsed = -1; // Numbers of days this key is used.
        SecretKey objSecretKey = null;
        Calendar today = null;// Today's date
        Calendar lastUseDate = null; // Last use date .
        long lSecTillToday = -1;// Seconds till today's date.
        long lSecTillLastUse = -1;// Seconds till last use date.

        String strKey = "";
        //Gets encrypted string (byte array)
        String strEncKey = null;

        String methodName = "getSecretKey";
        strKey = strKey + iFeatureID + ":" + strFeatureVersion;
        LOG.debug( methodName, "Instant On Key: ", strKey );
        try {
            strEncKey = CryptoHandler.getEncryptedString( strKey );
        } catch (CryptoException excCrypto) {
            LOG.error( methodName, excCrypto.getMessage(), excCrypto );
            throw new CryptoException(excCrypto.getMessage());
        }
        LOG.debug( methodName, "Encoded Instant On Key: ", strEncKey );

        // Without the scheduler, the map is reloaded only when the key files' timestamps show
        // another writer and some instant-on license is still running. With the scheduler enabled,
        // its task does the reload instead.
        if (!ConfigurationManager.isSecretKeySchedulerEnabled() && (SecretKeyAccessor.seckeyDS.isSecretKeyModified() && !isAllIOExpired())){
            hmSecretKeys = objSecKeyAccessor.readSecretKeyObject();
        }
        
        objSecretKey = hmSecretKeys.get(strEncKey);
        
        if (objSecretKey == null){
        	LOG.debug( methodName, "SecretKey Not Found for: " + strKey);
        	throw new SecretKeyNotFoundException(7015, MESSAGES.getFormattedMessage("exception.seckey.notfound",strKey));
        }
        
        if (!objSecretKey.isBIsValidSecretKey()){
        	LOG.error( methodName, "SecretKey Found for: " + strKey);
        	throw new SecretKeyNotValidException(7014, MESSAGES.getFormattedMessage("exception.invalid.secretkey",strKey));
        }

        // Get Current Time
        LOG.debug( methodName, "After Reading Key" + objSecretKey );
        today = new GregorianCalendar( );
        //Reset all time related fields as we are only interested in the date
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        
        lastUseDate = objSecretKey.getDateOfLastUse( );
        LOG.debug( methodName, "Last use date before update: " + lastUseDate );
                                                        
        iUsed = objSecretKey.getUsedDayCount( );
        LOG.debug( methodName, "Used days count before update: " + iUsed );

        // Whole days elapsed since the last use
        lSecTillToday = today.getTime( ).getTime( ) / 1000;
        lSecTillLastUse = lastUseDate.getTime( ).getTime( ) / 1000;

        // Whole days elapsed, truncated toward zero. Example: last use 3 days ago at midnight
        // gives 259200 / 86400 = 3. Less than a full day in either direction gives 0, so using the
        // key again on the same day leaves the count unchanged.
        int iTemp = (int) (( lSecTillToday - lSecTillLastUse ) / 86400);
        if (iTemp > 0) {
            iUsed += iTemp;
        }
        //If last use date is somehow changed to date goes back,the IO is penalized for a day
        else if ( iTemp < 0 ){
        	LOG.warn(methodName,"1 day is subtracted from IO remaining Days as Penalty of backdating");
        	iUsed++;
        }

        LOG.debug( methodName, "Last Use date before update: " + lastUseDate );
        LOG.debug( methodName, "Used days after before update: " + iUsed );
        objSecretKey.setUsedDayCount( iUsed );
        objSecretKey.setDateOfLastUse( today );
        
        LOG.debug( methodName, "Before Writing Key" + objSecretKey );
        hmSecretKeys.put( strEncKey, objSecretKey );
        // Marks the change for the scheduler task. Without the scheduler, it is written
        // immediately unless every instant-on license has expired.
        isDirty = true;
        // Write created fresh/updated object to file
        if (!ConfigurationManager.isSecretKeySchedulerEnabled() && !isAllIOExpired()){
        	persist( );
        }
        
        return objSecretKey;
    }
        
    /**
     * Scheduler for updating IO Files
     */
    
    public void startSecKeyStoreScheduler( ) {
        String methodName = "startSecKeyStoreScheduler";
        Runnable task = new Runnable( ) {
            public void run() {
                try {
                    // Local changes are persisted before any refresh. refresh replaces the whole
                    // map, so reversing these steps would drop unsaved day counts.
                    if (isDirty) {
                        LOG.info( "startSecKeyStoreScheduler", "Updating Secret Key files through Scheduler" );
                        persist( );
                    } else {
                    	LOG.info( "startSecKeyStoreScheduler", "isDirty is false, Sync is NOT required" );
                    }
                	
                    if (SecretKeyAccessor.seckeyDS.isSecretKeyModified()){
                        LOG.info( "startSecKeyStoreScheduler", "Files are NOT same, Refresh is required" );
                        refresh( );
                    } else {
                        LOG.info( "startSecKeyStoreScheduler", "Files are same, Refresh is NOT required" );
                    }
                                       
                    if (isAllIOExpired()){
                        stopSecKeyStoreScheduler();
                    } else{
                    	LOG.info( "startSecKeyStoreScheduler", "Scheduler is NOT stopped as some IOs are NOT expired" );
                    }                    
                    
                } catch (Exception e) {
                    LOG.info("startSecKeyStoreScheduler", "Exception in Scheduled Task for Secret Key :" + e.getLocalizedMessage());
                }
            }
        };
        try {
            LOG.info( "startSecKeyStoreScheduler", "Scheduler Started to Update IO Files" );
            if (executor != null){
            	// First run one second after start, then every configured delay in seconds.
            	// Nothing is scheduled once stopSecKeyStoreScheduler has set the executor to null.
            	executor.scheduleAtFixedRate(task, 1, ConfigurationManager.getSecretKeyStoreSchedulerDelay(), TimeUnit.SECONDS);
            }                
        } catch (RejectedExecutionException rejExecException) {
            // A rejected schedule turns the scheduler flag off in the configuration and passes the
            // error to the registered scheduler handler, if there is one.
            AutopassJConfigData.setValue ("autopassj.enable.secret.key.store.scheduler.flag", "false");
            LOG.info( "startSecKeyStoreScheduler", "Exception in Scheduled Task  :" + rejExecException.getLocalizedMessage() );
            SecretKeyScheduler obj = ConfigurationManager.getSecretKeySchedulerObject( );
            if (obj != null) {
                obj.handleSecretKeySchedulerException( ConfigurationManager.getDataDir( ), rejExecException );
            } else {
                LOG.debug( "startSecKeyStoreScheduler", "Exception in Scheduled Task  :" + rejExecException.getLocalizedMessage() );
                LOG.debug( "startSecKeyStoreScheduler", MESSAGES.getMessage("exception.license.datasource.exception.handler.method.invoke.failed") );
            }
        }
    }    

    
    /**
     * This method checks whether all Instant ON Licenses are Expired.
     */
    
    private boolean isAllIOExpired(){
    	// Only licenses with password type 0 are counted as instant-on. This check may reload the
    	// map as a side effect when the key files have changed. With no instant-on licenses at
    	// all, it returns false.
    	int IOLics = 0; int ExpiredIOLics = 0;
    	LicenseStore lic = ConfigurationManager.getLicenseStore( );
    	License[] licenseList = lic.getLicensesArray( );
    	String methodName = "isAllIOExpired";
    	for (License theLicense : licenseList) {
            if (theLicense.getPasswordType() == 0) {
        		IOLics++;
        		try{
        			if(SecretKeyAccessor.seckeyDS.isSecretKeyModified()){
        				refresh();
        			}
        			String strKey = theLicense.getFeatureID()+":"+theLicense.getFeatureVersion();
        			String strEncKey = CryptoHandler.getEncryptedString( strKey );
        			SecretKey secretKeyObj = hmSecretKeys.get(strEncKey);
        			// A license with no stored key has not been used yet, so it counts as running.
        			if(secretKeyObj == null){ //First Use Instant On
        	    		LOG.info(methodName, "License Type is IO but Secret Keys are not Present, This may be a FirstUse IO");
        	    		return false;
        			}
        			int IODaysRemaining = theLicense.getIODuration()-secretKeyObj.getUsedDayCount();
        			if(IODaysRemaining >= 0){
        				return false;
        			}
            		if (IODaysRemaining >= 0) {
           				ExpiredIOLics++;
             		}
        			else{
        				ProductDefinitionStore prd = ConfigurationManager.getProductDefinitionStore( );
                        ProductDefinition pr = prd.getCurrentProductContext( );
                        // For an overrun license, the first detection records the remaining-data
                        // entry and reports "not expired". A later call finds that entry and
                        // reports expired.
                        if(pr.getIORemainingData(theLicense.getFeatureID()) != null){
                        	return true;
                        }
               			pr.setIORemainingData(theLicense.getFeatureID());               				
           				return false;	        			
                    }        			
        		}
        		catch(SecretKeyReadException skReadException){
        			LOG.info(methodName, "SecretKeyReadException");
        		} 
        		catch(Exception e){ // Runtime exceptions are only logged so the scheduler keeps running
        			LOG.info(methodName, "Exception");
            	}
    		} 
    	}
    	if(IOLics != 0 && IOLics == ExpiredIOLics )	{
    		LOG.info(methodName, "ExpiredIOLics = ExpiredIOLics");
    		LOG.info(methodName, "All IO Licenses are expired  STOP SCHEDULER" );
    		return true;
    	}
    	else{
    		LOG.info(methodName, "All IO Licenses are NOT expired" );
    		return false;    		
    	}
    }
    
    /**
     * Returns true only when the store holds the key and the file's count is lower. A missing key
     * or an unloaded map gives false.
     */
    public boolean comparewithStore(String strProductKey, int fileUsedDayCount){
    	//Here we will be comparing File used days with SecretKeyStore used days and if  file used day count < store used day, the file is updated and refresh is called
    	//Used day count for licensefile's secret key is less than what is in SecretKeyStore then return true
    	if (hmSecretKeys != null){
        	SecretKey skey = hmSecretKeys.get(strProductKey);
        	if(skey!=null){
            	int storeusedDaycount = skey.getUsedDayCount();  	
            	if(fileUsedDayCount < storeusedDaycount){
            		return true;
            	}
            	else{
            		return false;
            	}
        	}
    	}    	
    	return false;    		
    }
    
    /**
     * strProductKey must be the encrypted lookup key. The stored object itself is returned, so
     * changes to it affect the store.
     */
    public SecretKey getStoreSecKeyObject(String strProductKey){
    	return hmSecretKeys.get(strProductKey);   	
    }
    
    public void stopSecKeyStoreScheduler() {
        LOG.info( "stopSecKeyStoreScheduler", "Stop Scheduler" );
    	try{
    		persist();
	    } catch (SecretKeyWriteException e) {
	        LOG.debug( "stopSecKeyStoreScheduler", e.getLocalizedMessage( ) );
	    } 
	    catch(SecretKeyReadException e){
	    	LOG.debug( "stopSecKeyStoreScheduler", e.getLocalizedMessage( ) );
	    }
        // Pending changes are persisted first, even though write errors are only logged.
        // Afterwards the null executor keeps startSecKeyStoreScheduler from scheduling anything.
        executor.shutdownNow();
	    executor = null;  
    }
    
    /**
     * Write secret key data to device specific datasource
     * @throws SecretKeyWriteException
     * @throws SecretKeyReadException 
     */
    private void persist() throws SecretKeyWriteException, SecretKeyReadException {
        objSecKeyAccessor.writeSecretKeyObject( hmSecretKeys );
        // The flag is cleared only after a successful write, so a failed write is retried on the
        // next scheduled run.
        isDirty = false;
    }
    
    /**
     * Replaces the whole map. Any entries not yet persisted are lost.
     */
    public void refresh() throws SecretKeyReadException { 
    	hmSecretKeys = objSecKeyAccessor.readSecretKeyObject();
    }
    
    /**
     * Write latest secret key data to device specific datasource
     */
    @Override
    protected void finalize( ) throws Throwable   {
        super.finalize( );
        persist( );
    }

}
