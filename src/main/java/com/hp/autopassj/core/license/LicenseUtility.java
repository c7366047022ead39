package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.host.Host;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class LicenseUtility {
	/**
	 * A wild card to substitute for All Hosts
	 */
	private static final String WILD_CARD_HOSTID = "any";

	/**
	 * A wild card to substitute for All IP Address
	 */
	private static final String WILD_CARD_IP_ADDRESS = "*.*.*.*";

	/**
	 * A Null String
	 */
	private static final String STR_NULL = null;

	/**
	 * A Character used to Separate the Host Names, e.g. "."
	 */
	private static final char HOST_NAME_SEPTR = '.';

    /**
     * Specify the loggable header details.
     */
    private static final Package PACKAGE = LicenseUtility.class.getPackage();
    private static final String CLASS = LicenseUtility.class.getName();

    /**
     * Messages for the logger.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * The Logger for this Package
     */
    private static final Logger LOG = Logger.getLogger ( CLASS );

    /**
     * Function to get all the valid licenses for the passed product definition
     * 
     * @param argProductDefinition
	 *            ::
	 * 			  	ProductDefinition Object
     * @return HashMap::
     * 				HashMap the collection of <code>License<code> objects
     * @throws LicenseNotFoundException
     *             - License not found in the primary storage
     * @throws DataSourceNotFoundException
     *             - Problem with the Primary Storage
     * 
     */
    
    public static HashMap<String, License> getLicenses ( ProductDefinition argProductDefinition)
            throws LicenseNotFoundException, DataSourceNotFoundException,
            LicenseConstructException, DataSourcePersistException
    {
    	HashMap<String, License> licenses = new HashMap<String, License> ();

        /*
         * First Take the license object from the store. And then make out the
         * right licenses for this product definition and return the license
         * collection.
         */
        List<License> licensesFromStore = ConfigurationManager.getLicenseStore ().getLicenses ();
        
       if (NullUtils.isNull(licensesFromStore) || licensesFromStore.isEmpty () )
        {
            throw new LicenseNotFoundException (5997, MESSAGES.getMessage("exception.no.license.found") );
        }

        int licenseCount = licensesFromStore.size ();
        // Identify each license for this product definition
        for (int count = 0; count < licenseCount; count++)
        {
        	License license = licensesFromStore.get ( count );
	       
	        String rawLicense = license.getRawLicense ();
	        if ( !StringUtils.isNull ( rawLicense ) && rawLicense.length () != 0)
	        {
	        	String nodeType = argProductDefinition.getNodeType ().get (0);
	        	license.setLockedType ( StringUtils.getIntegerValue ( nodeType ) );
	            String licenseKey = StringUtils.trimText ( license.getRawLicense () );
	            if (ProductDefinitionUtility.isLicenseBelongs (
	            		argProductDefinition, license.getFeatureID() ) )
	            {
	                licenses.put ( licenseKey, license );
	            }
	        }
        }
        
        return licenses;
    }
    
    /**
     * Constructs Key from the Raw License String of a <code>License</code> object
     * @param lic
     * @return
     */
    public static String getKey(License lic)
    {
        StringTokenizer stTok = new StringTokenizer ( lic.getRawLicense () , "\"" , false );
        String strTemp;
        if ( stTok.hasMoreTokens () )
        {
	         strTemp = stTok.nextToken ();
        }
        else
        {
        	strTemp = lic.getRawLicense ().trim ();
        }
        LOG.debug ( "getKey" , "Key for this license is: " + strTemp );
        return strTemp;
    }
    
    /**
     * Validate the expiry date for the license.
     * If it is Perpetual returns true, else compares the dates and validates.
     * 
     * @return boolean
     *  		True -- Expiry Date Validation Success
     *  		False -- Expire Date Validation Failed
     */
    public static boolean validateExpDate ( License lic )
    {
    	long lExpiryDate = lic.getExtExpiryDate();
    	
        // 900703 marks a perpetual license
        if ( lExpiryDate == 900703L )
        {
            return true;
        }
        Date toDay = new Date ();
        Date expDate = new Date ();
        expDate.setTime ( lExpiryDate * 1000 );
        return toDay.before ( expDate ) ;
        
    }

    /**
     * Validate the expiry date for the license.
     * If it is Perpetual returns true, else compares the dates and validates.
     * 
     * @return boolean
     *  		True -- Expiry Date Validation Success
     *  		False -- Expire Date Validation Failed
     */
    public static boolean validateExpDate ( License lic, Date argExpDate)
    {
    	long lExpiryDate = lic.getExtExpiryDate();
    	
        if ( lExpiryDate == 900703L )
        {
            return true;
        }
        Date expDate = new Date ();
        expDate.setTime ( lExpiryDate * 1000 );
        return argExpDate.before ( expDate ) ;        
    }
    
    /**
     * 
     * This method validates a license on expiry date (For node validation and 
     * instant on validation are also done) for Current Date
     * @param objPDFile
     *			ProductDefinition Object
     * @param license
     *			License Object 
     * @param strLockValue
     *           Lock Value String.
     *
     * @return
     */
    public static boolean validate ( ProductDefinition objPDFile, License license, Lock strLockValue )
    	throws LicenseValidationException
    {
    	boolean Validation = false;
    				
    	Validation = validateNode ( objPDFile, strLockValue, license );
    	if ( !Validation )
            {
                LOG.debug ( "validate" , "Node Validation Failed for license " + license.getRawLicense() );
                return Validation;
            }
    
    	Validation = validateExpDate ( license );
    	if ( !Validation )
            {
                LOG.debug ( "validate" , "Expiry Date Validation Failed for license " + license.getRawLicense() );
                return Validation;
            }

        Validation = validateStartDate ( license );
        if ( !Validation )
        {
            LOG.debug ( "validate" , "Start Date Validation Failed for license " + license.getRawLicense() );
            return Validation;
        }

    	if ( license.getPasswordType () == 0 )
    	{
    		LOG.debug ( "validate" , "License is InstantOn" );
    		Validation = isInstantOnValid ( objPDFile, license );
    		if ( !Validation )
            {
                LOG.debug ( "validate" , "InstantOn is invalid.License string is " +  license.getRawLicense());
            }
    	}
    	return Validation;
    }

    /**
     * 
     * This method validates a license on expiry date (For node validation and 
     * instant on validation are also done) for the Date parameter passed
     * @param objPDFile
     *			ProductDefinition Object
     * @param license
     *			License Object
     * @param strLockValue
     *           Lock Value String.
     *
     * @return
     */
    public static boolean validate ( ProductDefinition objPDFile, License license, Lock strLockValue, Date ExpDate )
	throws LicenseValidationException
	{
		boolean Validation = false;
					
		Validation = validateNode ( objPDFile, strLockValue, license );
		if ( !Validation )
            {
                LOG.debug ( "validate" , "Node Validation Failed for license " + license.getRawLicense() );
                return Validation;
            }
	
		Validation = validateExpDate ( license, ExpDate );
		if ( !Validation )
            {
                LOG.debug ( "validate" , "Expiry Date Validation Failed for license " + license.getRawLicense() );
                return Validation;
            }

        Validation = validateStartDate ( license, ExpDate );
        if ( !Validation )
        {
            LOG.debug ( "validate" , "Start Date Validation Failed for license " + license.getRawLicense() );
            return Validation;
        }

    	if ( license.getPasswordType () == 0 )
    	{
    		LOG.debug ( "validate" , "License is InstantOn" );
    		Validation = isInstantOnValid ( objPDFile, license, ExpDate );
    		if ( !Validation )
            {
                LOG.debug ( "validate" , "InstantOn is invalid.License string is " +  license.getRawLicense());
            }
    	}
    	return Validation;
	}
    
    /**
     * 
     * This method validates the InstantOn entitlement of the license
     * against the secret keys file for current date.
     * @param refProdDefn
     *			ProductDefinition Object
     * @param license
     *			License Object
     *
     * @return
     */
    public static boolean isInstantOnValid ( ProductDefinition refProdDefn, License license )
    {
    	SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore ();
    	SecretKey secretKey = null;
    	
    	if ( refProdDefn.isIOAllowed () == false )
    	{
    		LOG.debug ( "isInstantOnValid" , "InstantOn not allowed in PDFile!!! Ignoring IO" );
    		
   			return (false);
    	}
    	try
    	{
    		secretKey = secretKeyStore.getSecretKey ( license.getFeatureID (), license.getFeatureVersion () );
        	if ( secretKey.getUsedDayCount () < license.getIODuration () )
        	{
        		return true;
        	}
        	else
            {
                 LOG.debug ( "getAllExplicitAggregatedLicenses" , "Secret Keys present and license invalid." );
                return false;
            }
    	}
    	catch ( CryptoException obj )
    	{
    		LOG.debug ( "getAllExplicitAggregatedLicenses" ,
                         "Crypto has Failed for the Secret keys." );
    		return false;
    	}
    	catch ( SecretKeyException obj ) // either file read/write error or the file wasnt existing
    	{
    		LOG.debug ( "getAllExplicitAggregatedLicenses" ,
                         "Secret keys missing." );
    		return false;
    	}
    }
    
    /**
     * 
     * This method validates the InstantOn entitlement of the license
     * against the secret keys file for the Date passed.
     * @param refProdDefn
     *			ProductDefinition Object
     * @param license
     *			License Object
     *
     * @return
     */
    public static boolean isInstantOnValid ( ProductDefinition refProdDefn, License license, Date ExpDate )
    {
    	SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore ();
    	SecretKey secretKey = null;
    	
    	if ( refProdDefn.isIOAllowed () == false )
    	{
    		LOG.debug ( "isInstantOnValid" , "InstantOn not allowed in PDFile!!! Ignoring IO" );
    		
   			return (false);
    	}
    	try
    	{
    		secretKey = secretKeyStore.getSecretKey ( license.getFeatureID (), license.getFeatureVersion () );
    		int iUsed = secretKey.getUsedDayCount();
    		/*
    		 * Get Current Date
    		 */
    		Calendar today = new GregorianCalendar ();
    		
    		// Set hours/min/sec/ms parts in today to 0
    		today.set ( Calendar.HOUR_OF_DAY, 0 );
    		today.set ( Calendar.MINUTE, 0 );
    		today.set ( Calendar.SECOND, 0 );
    		today.set ( Calendar.MILLISECOND, 0 );
    		
    		// Get the seconds passed till Today.
    		// Note we need to truncate the time part of the seconds.
    		ExpDate.setHours (0);
    		ExpDate.setMinutes (0);
    		ExpDate.setSeconds (0);
    		
    		long lSecTillToday = today.getTime ().getTime () / 1000;
    		long lSecTillArgDate = ExpDate.getTime () / 1000;
    		// 86400 seconds in a day
    		int iTemp1 = (int) ( (lSecTillArgDate - lSecTillToday ) / 86400L );
    		iUsed += iTemp1;
    		if ( iUsed < license.getIODuration () )
        	{
        		return true;
        	}
        	else
            {
                 LOG.debug ( "getAllExplicitAggregatedLicenses" , "Secret Keys present and license invalid." );
                return false;
            }
    	}
    	catch ( CryptoException obj )
    	{
    		LOG.debug ( "getAllExplicitAggregatedLicenses" ,
                         "Crypto has Failed for the Secret keys." );
    		return false;
    	}
    	catch ( SecretKeyException obj ) // either file read/write error or the file wasnt existing
    	{
    		LOG.debug ( "getAllExplicitAggregatedLicenses" ,
                         "Secret keys missing." );
    		return false;
    	}
    }
    
    /**
     * This method tests the whether the LockValues match the License LockValuse
     * in the license file. and allowed for the product
     * 
     * @param objPDFile
     *            Object of ProductDefinition class
     * 
     * @param objLock
     *            Lock values passed by the caller.
     * 
     * @param license
     *            Object of License class
     * 
     * @return boolean
     *              "true" If the Node Validation Success
     *              "false" if Node validation Fails.
     * @exception 
     * 				LicenseValidationException
     */

    public static boolean validateNode ( ProductDefinition objPDFile, Lock objLock, License license )
        throws LicenseValidationException
    {
        String strValue = null;
        boolean bIPFlag = false;
        boolean bHostFlag = false;
        boolean bDeviceFlag = false;
        

        // get the ProdDef specified node locking type
        List<String> nodeTypeList = objPDFile.getNodeType ();
        int iKey = Integer.parseInt ( nodeTypeList.get (0) );
                
        // get the passed lock param with <iKey>
        strValue = objLock.getValue ( Lock.DEFAULT_KEY );
        
        if ( strValue == null)
        {
            LOG.debug ( "validateNode" ,
                        "Lock value is not set with default key." );
            
            strValue = objLock.getValue ( iKey );
            if ( strValue == null )
            {
                String LockValue = objLock.getValue ( Lock.LOCK_TYPE_UNKNOWN );
                if ( LockValue != null )
                {                                
                    // if Device ID is passed, but Product does not support this, throw the exception
                    if ( iKey == Lock.DEVICE_ID ) // Need to throw the exception
                    {
                        throw ( new LicenseValidationException (7041,
                                	MESSAGES.getMessage( "exception.license.deviceID.lock.value.not.passed") ) );
                    }
                    else
                    {
                        LOG.debug ( "validateNode", "Use System info to valiadte" );
                    }
                
                } //if ( LockValue != null )
                else
                {
                    LOG.debug ( "validateNode", "Wrong Lock Type has passed" );
                    return false;
                }
            } // if ( strValue == null)
        } //if ( strValue == null)
        
        switch ( iKey )
        {
            case Lock.IP_ADDRESS:
                // First check in ProdDef, license entitlements. If no restriction then grant success
            	 if ( license.getIPAddress().trim().equals(LicenseUtility.WILD_CARD_IP_ADDRESS) )
            	 {
                     return true;
                 }
                 // then check on lock param values
                 if ( strValue != null && strValue.trim().equals( LicenseUtility.WILD_CARD_IP_ADDRESS ) )
                 {
                    return true;
                 }
                // then we have restrictions so validate locally for each license Address
                else
                {
                	bIPFlag = LicenseUtility.validateIP ( objPDFile, license, strValue);
                	return bIPFlag;
                }
                
            case Lock.HOST_ID:
                // First check in ProdDef, license entitlements. If no restriction then grant success
            	 if ( license.getHostID ().trim().equalsIgnoreCase(LicenseUtility.WILD_CARD_HOSTID) )
                 {
                     return true;
                 }
                 // then check on lock param values
                 if ( strValue != STR_NULL && strValue.equalsIgnoreCase( LicenseUtility.WILD_CARD_HOSTID) )
                 {
                    return true;
                 }
           
                bHostFlag = LicenseUtility.validateHost ( license, strValue );
            	return bHostFlag;
            
            case Lock.DEVICE_ID:
                
                if ( license.getDeviceID ().trim().equalsIgnoreCase(LicenseUtility.WILD_CARD_HOSTID) )
                {
               	 	// check if the caller supports subscription, as the subscription requires a device id in license
                   	if ( objPDFile.isSubscriptionEnabled() == true )
                   	{
                   		return false;
                   	}
                   	else
                   	{
                   	   	return true;
                   	}
                }
                
                // If license's DeviceID is empty then return false, if subscription is enabled
                if ( license.getDeviceID ().trim().equalsIgnoreCase ("")
                		  && objPDFile.isSubscriptionEnabled() == true )
                {
                	return false;
                }
                
                // then check on lock value
                if ( strValue != STR_NULL && !strValue.equalsIgnoreCase( Lock.WILD_CARD_DEVICE_ID ) )
                {
                    // Validate the Device ID
                    bDeviceFlag = LicenseUtility.validateDeviceID ( license, strValue );
                    return bDeviceFlag;
                }
                return true;

            default:
                LOG.debug ( "validateNode", "Lock value set in PF file is not supported" );
                throw ( new LicenseValidationException ( 5992,
                        " Lock value set in PD file is not supported !!!" ) );
        }
        
     }
    
    
    
	/**
     * This function specifically validates the IP address.
	 * @param objPDFile
	 *            ::
	 * 				Object of ProdDef
	 * @param license
	 *            ::
	 * 				Object of License
     * @param strIPParam
     *            ::
     * 				User passed IP address.
     * 
     * @return boolean
     * @throws LicenseValidationException
     * 
	 */
	public static boolean validateIP ( ProductDefinition objPDFile, License license, String strIPParam ) 
			throws LicenseValidationException 
	{
	    Host myHost = null;
	    
		try
		{
		    // create my local host object
	        myHost = new Host ( objPDFile );
	        if ( strIPParam == null )
	        {
	           myHost.initialiseLocalHostIPaddresses ();
	           return myHost.isValidIP ( license.getIPAddress () );
	        }
	        else
	        {
	            LOG.debug ( "validateIP", "Comparing with given IP:" + strIPParam );
	            return myHost.isValidIP ( license.getIPAddress (), strIPParam );
	        }
	            
		} 
		catch ( IPAddressException obj )
		{
			throw ( new LicenseValidationException ( 1012, "IP Address validation Failed!!!" ) );
		}
	}
	
	/**
     * Validates the license Host ID against the passed or the local host name.
	 * @param license
	 *            Object of License
	 *             
     * @param strHostParam
     * 	the passed Host ID in LockValues
     * 
     * @return boolean
     * @throws LicenseValidationException
	 * 
	 */
    public static boolean validateHost ( License license, String strHostParam )
        throws LicenseValidationException
     {
    	String strHostName = license.getHostID();
    	String strLocalHostName;
    	 
    	try
         {
    		// get the local host name
    		if ( strHostParam == STR_NULL )
    		{
    			strLocalHostName = InetAddress.getLocalHost().getHostName ();
    		}
    		else
    		{
    			strLocalHostName = strHostParam;
    		}
    		       		
    		if ( strHostName.equalsIgnoreCase ( strLocalHostName ) )
            {
                return true;
            }
            else
            {
            	// Check the substrings
            	int iLocalHostName = strLocalHostName.indexOf ( HOST_NAME_SEPTR );
            	if ( iLocalHostName > 0 )
            	{
            		strLocalHostName = strLocalHostName.substring ( 0, iLocalHostName );
            	}
            	int iHostName = strHostName.indexOf ( HOST_NAME_SEPTR );
            	if ( iHostName > 0 )
            	{
            		strHostName = strHostName.substring ( 0, iHostName );
            	}
            	if ( !strHostName.equalsIgnoreCase ( strLocalHostName ) )
            	{
            		return false;
            	}
            	
            	return true;
            }
    		 
         } 
         catch ( UnknownHostException exc )
         {
             throw ( new LicenseValidationException ( 5990,
            		 "Unknown Host Exception while getting Local Host ") );
         }
   
     }
    /**
     * This compares the passed DeviceID with the License DeviceID.
	 * @param license
	 *            Object of License
     * @param strDeviceParam
     *            the DeviceID in the LockValues object.
     * 
     * @return boolean whether DeviceID Matches.
	 * 
	 */
    public static boolean validateDeviceID ( License license, String strDeviceParam )
    {
    	String strDeviceID = license.getDeviceID();
    	if ( strDeviceParam.trim().equalsIgnoreCase ( strDeviceID.trim() ) )
        {
            return true;
        }
        else
        {
            return false;
        }
   
    }
    
    /**
     * Check the StartDate against the System Date as of Now
     * @param license
     * 			The License
     * @return boolean
     * 		validation Success/Failure
     */
    public static boolean validateStartDate ( License license )
    {
    	long lStartDate = license.getExtStartDate ();
    	if ( lStartDate <=0 )
    	{
    		return true;
    	}
    	Date toDay = new Date ();
        Date startDate = new Date ();
        startDate.setTime ( lStartDate * 1000 );
        
        return toDay.after ( startDate );   	
    }
    
    public static boolean validateStartDate ( License license, Date argDate )
    {
    	long lStartDate = license.getExtStartDate ();
    	if ( lStartDate <=0 )
    	{
    		return true;
    	}
        Date startDate = new Date ();
        startDate.setTime ( lStartDate * 1000 );
        
        return !argDate.before ( startDate );   	
    }

    /**
     * Sets the expiry date to as expiring the previous day before
     * midnight (Upto 23h 59m 59s) when time is not available.
     * @param license
     * 			The License
     */
    public static void setExpiryDateToMidnight ( License license )
    {
    	long expiryDate =  license.getExtExpiryDate ();
    	// If this is not Perpetual decrement the expiry date by 1 sec.
    	if ( expiryDate != 900703L )
    	{
    		expiryDate = expiryDate -1;
    		license.setExtExpiryDate ( expiryDate );
    	}
    }
    
    
	/**
     * ToDo: This method does the file virtualization test in vista environment.
     * 
	 * @param strLicFilePath
	 *            ::
	 * 				License File Path
     * @throws DataSourcePersistException
     */
    public static void vistaFileVirtualizationCheck( String strLicFilePath)
    	throws DataSourcePersistException
    {
    	if ( strLicFilePath == null )
        	{
    		LOG.error ( "VistaFileVirtualizationCheck",
                    "Vista Check:License File Parameter is null" ); // Function Name
			throw new DataSourcePersistException( 3,
                   			MESSAGES.getFormattedMessage( "exception.invalid.licensefile.path", strLicFilePath) );
        	}
    	String v = PlatformUtils.getOSVersion();
    	if (StringUtils.isNull(v)) {
    		throw new DataSourcePersistException(2, MESSAGES.getMessage("exception.os.version"));
    	}else{
        float version = StringUtils.getFloatValue(v);
        if (version >= 6.0){
        	File f = new File(strLicFilePath);
        	if(!f.canWrite())
	        	throw new DataSourcePersistException(6, 
	        			MESSAGES.getMessage("exception.licfile.not.writable"));
	        	
        	f = null;
			String strUserHomeDir = PlatformUtils.getUserHome();
			// strip the drive part, e.g. "C:\"
			String strLicVirtualFilePath = strLicFilePath.substring( 3 );
        	if ( strUserHomeDir.length() == 0 )
        	{
        		LOG.error ( "VistaFileVirtualizationCheck",
                   	    "Vista Check: Unable to get Local Application Data Directory" ); // Function Name
				throw new DataSourcePersistException( 4,
						MESSAGES.getMessage("exception.local.app.data") );
        	}
			StringBuffer strLocalVirtualDir = new StringBuffer( strUserHomeDir );
           	strLocalVirtualDir.append( File.separatorChar );
           	strLocalVirtualDir.append( "AppData" );
           	strLocalVirtualDir.append( File.separatorChar );
           	strLocalVirtualDir.append( "Local" );
           	strLocalVirtualDir.append( File.separatorChar );
           	strLocalVirtualDir.append( "VirtualStore" );
           	strLocalVirtualDir.append( File.separatorChar );
           	strLocalVirtualDir.append( strLicVirtualFilePath );
           	File strLocalVirtualFile = new File( strLocalVirtualDir.toString() );
           	if ( strLocalVirtualFile.exists() == true )
           	{
           		if( strLocalVirtualFile.delete() == true )
        		{
           			LOG.error ( "VistaFileVirtualizationCheck",
                   			"Vista Check: License File Access Denied" ); // Function Name
           			throw new DataSourcePersistException( 1,
                   					MESSAGES.getFormattedMessage("exception.licensefile.write", strLicFilePath) );
        		}
        		else
        		{
        			LOG.error ( "VistaFileVirtualizationCheck",
                   			"Vista Check: License File delete Error" ); // Function Name
       				throw new DataSourcePersistException( 5,
       						MESSAGES.getFormattedMessage("exception.virtual.licfile.delete", strLicFilePath) );
        		}
           	}
       	}
       }
    } //Vista_FileVirtualization_Check
    
    /**
     * ToDo:Validate the expiry date for the License in Instanton Case.
     * 
     * @return boolean:: True -- License is valid
     *                         False -- License is Invalid
     * @exception
     */
    public static boolean validateExpDateForIO( License license)
    {
        boolean bDateVaildate = false;
        SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore ();
        SecretKey secretKey = null;
        
        try
        {
            secretKey = secretKeyStore.getSecretKey ( license.getFeatureID (), license.getFeatureVersion() );
            if( secretKey.getUsedDayCount() < license.getIODuration() )
                {							
                    bDateVaildate = true;
                }		
                else
                {
                    LOG.debug ( "validateExpDateForIO" ,
                         "Secret Keys present and license invalid." ); // Function Name
                    bDateVaildate = false;
				}
        }
        catch ( CryptoException obj ) 
            {
			LOG.debug ( "validateExpDateForIO" ,
						"Crypto has Failed for the Secret keys." ); // Function Name
			bDateVaildate = false;
            }
        catch ( SecretKeyException obj ) 
		{
			LOG.debug ( "validateExpDateForIO" ,
						"Secret keys missing." ); // Function Name
			bDateVaildate = false;
		}
        
        return bDateVaildate;
    }
    
    /**
     * Validates the start date for the License in Instanton Case.
     * Compares the passed date with the FirstUsedDate of the IO 
     * 
     * @return boolean:: True -- License is valid
     *                         False -- License is Invalid
     * @exception
     */
    public static boolean validateStartDateForIO( License license , Date argExpiryDate )
    {
        boolean bValidateStartDate = false;
        SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore ();
        SecretKey secretKey = null;
        
        try
        {
            secretKey = secretKeyStore.getSecretKey ( license.getFeatureID (), license.getFeatureVersion() );
            Calendar seckeyFirstUse = secretKey.getDateOfFirstUse();
            seckeyFirstUse.set ( Calendar.HOUR_OF_DAY, 0 );
            seckeyFirstUse.set ( Calendar.MINUTE, 0 );
            seckeyFirstUse.set ( Calendar.SECOND, 0 );
            seckeyFirstUse.set ( Calendar.MILLISECOND, 0 );

            Calendar  argCalender = new GregorianCalendar();
            argCalender.setTime ( argExpiryDate );
            argCalender.set ( Calendar.HOUR_OF_DAY, 0 );
            argCalender.set ( Calendar.MINUTE, 0 );
            argCalender.set ( Calendar.SECOND, 0 );
            argCalender.set ( Calendar.MILLISECOND, 0 );
            /**
             * Return true is Argument date is after the FirstUsedDate. 
             * OR Argument Date and FirstUsedDate are equal
             */
            if ( argCalender.before ( seckeyFirstUse ) == false )
            {
                bValidateStartDate = true;						
            }
            else
            {
                bValidateStartDate = false;
            }
        }
        catch ( CryptoException obj ) 
            {
			LOG.debug ( "validateStartDateForIO" ,
						"Crypto has Failed for the Secret keys." ); // Function Name
			bValidateStartDate = false;
            }
        catch ( SecretKeyException obj ) 
		{
			LOG.debug ( "validateStartDateForIO" ,
						"Secret keys missing." ); // Function Name
			bValidateStartDate = false;
		}
        
        return bValidateStartDate;
    }
    
	/**
	 * This method compares the two license strings str1 and str2 to check 
	 * if they are duplicate or not. Two license are duplicate or matching only if 
	 * 1. Two license are exactly happens to be same (ignoring case and spaces). OR
	 * 2. Two license strings match in the part before the double quote. eg:
	 * Product_v1 <license-key>
	 * and
	 * Product_v1 "<license-key>"
	 * 
     * @param str1
     * 					license string, which needs to be compared for match
     * @param str2
     * 					license string, which needs to be compared for match
     * @return true 
     * 				if str1 equals or matches str2 based on the method description,
     * 				otherwise false
     */
	public static boolean isDuplicateLicense(String str1, String str2) {
		boolean isDuplicate = false;
		
		String string1 = str1.trim().replaceAll( " ","" );
		String string2 = str2.trim().replaceAll( " ","" );
		
		if (string1.equalsIgnoreCase(string2)) {
			isDuplicate = true;
		} else {
			int str1AnnotationPos = string1.indexOf('\"');
			String str1WithoutAnnotation = string1;
			if (str1AnnotationPos != -1 ) {
				str1WithoutAnnotation = string1.substring(0, str1AnnotationPos);
			} 
			int str2AnnotationPos = string2.indexOf('\"');
			String str2WithoutAnnotation = string2;
			if (str2AnnotationPos != -1) {
				str2WithoutAnnotation = string2.substring(0, str2AnnotationPos);
			}
			if (str1WithoutAnnotation.equalsIgnoreCase(str2WithoutAnnotation)) {
				isDuplicate = true;
			}
		}
		
		return isDuplicate;
	}

	/**
	 * This method compares the passed argLicense string with the all licenses in argLicenseStringList
	 * to check if it duplicate or not.
	 * 
     * @param argLicenseStringList
     * 					List of license string, which needs to be compared for match with the argument
     * @param argLicense
     * 					license string, which needs to be compared for match with the license list
     * @return
     * 		true if the given argLicense exists (find duplicate match) in the list;
     * 		otherwise false.
     */
	public static boolean doesListContainsLicense(List<String> argLicenseStringList, String argLicense)
	 {
		boolean doesListContainsLic = false;
		String license = null;
		for ( Iterator<String> licenseIterator = argLicenseStringList.iterator(); licenseIterator.hasNext(); )
		{
			license = licenseIterator.next();
			doesListContainsLic = isDuplicateLicense(license, argLicense);
			if ( doesListContainsLic == true ) {
				break;
			}
		}
		return doesListContainsLic;
	}
	
	/**
	 * This method returns list of all the matching licenses from the argLicenseStringList for the given
	 * argLicense. 
	 * If at least one of the license in argLicenseStringList matches given argLicense, then 
	 * all matching licenses are added to the allMatchingLicenseList. 
	 * If none of the argLicenseStringFromlist in argLicenseStringList matches with given argLicense,
	 * then returns empty allMatchingLicenseList. 
	 * 
     * @param argLicenseStringList
     * 					List of license string, which needs to be compared for match with the argument
     * @param argLicense
     * 					license string, which needs to be compared for match with the license list
     * @return
     * 		List of all the matching licenses from the argLicenseStringList for the given argLicense; return
     * 		an empty list if no matching license found.
     */
	public static List<String> getAllMatchingLicenseFromList(List<String> argLicenseStringList, String argLicense)
	 {
		boolean doesListContainsLic = false;
		String license = null;
		List<String> allMatchingLicenseList = new ArrayList<String> ();
		for ( Iterator<String> licenseIterator = argLicenseStringList.iterator(); licenseIterator.hasNext(); )
		{
			license = licenseIterator.next();
			doesListContainsLic = isDuplicateLicense(license, argLicense);
			if ( doesListContainsLic == true ) {
				allMatchingLicenseList.add(license);
			}
		}
		return allMatchingLicenseList;
	}

	/**
	 * This method compares the argLicense passed against all the licenses contained in the collection
	 * argLicenseStringList, to check if a duplicate match is found or not.
     * @param argLicenseStringList
     * @param argLicense
     * @return
     */
	public static boolean doesLicenseListContainsLicense(List<License> argLicenseStringList, String argLicense) {
		boolean doesListContainsLic = false;
		License agreegateLicense = null;
		String strLic = null;
		for ( Iterator<License> licenseIterator = argLicenseStringList.iterator(); licenseIterator.hasNext(); )
		{
			agreegateLicense = licenseIterator.next();
			strLic = agreegateLicense.getRawLicense();
			doesListContainsLic = isDuplicateLicense(strLic, argLicense);
			if ( doesListContainsLic == true ) {
				break;
			}
		}
		return doesListContainsLic;
	}
	
	/**
     * This method will looks for the tab character in provided license string
     * (before the double quote) and returns true if one is found.
     * Special characters are : Tabs 
     * 
     * @param argLicense
     * 		license string to check.
     * @return
     * 		true if tab character present in the license string.
     */
	public static boolean doesLicenseContainsSpecialChar(String argLicense) {
		boolean doesLicenseContains = false;
		
		int strAnnotationPos = argLicense.indexOf('\"');
		String strWithoutAnnotation = argLicense;
		if (strAnnotationPos != -1 ) {
			strWithoutAnnotation = argLicense.substring(0, strAnnotationPos);
		} 
		
		if ( strWithoutAnnotation.indexOf( '\t' ) != -1 ) {
			doesLicenseContains = true;
		} 
		
		return doesLicenseContains;
	}	

}
