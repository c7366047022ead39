package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Struct to store the License information.
 */
public class License implements Serializable  {
	private String syncFlag = Constants.LICENSE_DEFAULT;
	
	private static final long serialVersionUID = 1L;
	private String decryptedLicense=null;
	public boolean isDecrypted =false;
	
	private String DataSourceType=null;
	
	private  int intPasswordType = -1;                              //Type of Password
	private  int intFeatureID = -1;                                 //Feature ID
	private  int intEncryptionType = -1;                            //encryption type.
	
	private  String strFeatureVersion;                              //Features's Product Version No.
	private  String strFeatureDescription;                  		  //Features's Name
	private  String strProductNumber;                               //Features's Product Number
	private  int intLTU = -1;                                       //LTU
	private  int intCapacity = 0;									  //capacity 
	
	private  long lngExtStartDate =-1;								  //Password/Keyword start date /time in secs.
	private  long lngExtExpDate = -1;                               //Password/Keyword expiry date /time.
	
	private  int intIODuration = -1 ;								  //Instant On Duration
	/**
	 * Defaults to true until populateLicInfo reads the IO flag field.
	 */
	private boolean bIOStartFlag = true;  							  //Flag to determine whether Instant on to be started or not.  
	private  long lngIOStartDate = -1;                              //Date to Start Instant On.
	
	private  String strIPAddress ;								      //IP Address of the machine
	private  String strHostID;
	private  String strDeviceID;
	private  String strMACAdd;
	private  String strProductBundle;			       				 
	private  String strClusterInfo;
	private  String strAnnotation;
	private   long lngCreatedTime = -1;							      //Creation Date of the Password/Keyword in secs.
	private   int intLockedType = -1;                               //Machine Locking Identifier
	private  String strRawLicense;                                  //License String before Decryption		
	private  int intIODaysRemaining = -1;                           //Instant on days remaining
	private  boolean isValid = false;							  //Set to True after the license is created Successfully.
	private String strErrorMesage;									  //Error Message for error methods.
	
	/*
	 * Licenses types
	 */
	/**
	 * Instant on License
	 */
	public final static int IO_LICENSE = 0;
	/**
	 * Permanent License
	 */
	public final static int PERM_LICENSE = 1;
	/**
	 * Temporary License
	 */
	public final static int TEMP_LICENSE = 2;
	/**
	 * Evaluation License
	 */
	public final static int EVAL_LICENSE = 3;
	
	/**
	 * This kinda License can be created from OVKEY3.0 or OVKEY4.0
	 */
	public final static int OVKEY3 = 3, OVKEY4 = 4;

	/**
	 * Sentinel expiry value meaning the license never expires. Enabler also uses it for an enabler
	 * with no finite expiry.
	 */
	public final static long FOREVER = 900703;
	
	/*
	 * Utility Objects
	 */
	private static final Package PACKAGE              = License.class.getPackage();
	private static final MessageImpl MESSAGES         = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG                   = Logger.getLogger(License.class.getName());
	private static final String CLASS                 = License.class.getName();
	
	
	/**
	 * Constructs a License object with the string passed into it.
	 * 
	 * @param stringFromFile
	 *            Input string to be converted to License Object
	 */	
	public License (String stringFromFile) {
		strRawLicense = stringFromFile;
	}
	/**
	 * Copy Constructor
	 * @param obj The Object to be copied.
	 */
	public License (License obj) {
		// syncFlag and DataSourceType are not copied, so the copy starts with the default sync
		// flag and reads the data source type from configuration.
		decryptedLicense = obj.decryptedLicense;
		isDecrypted = obj.isDecrypted ;
		intPasswordType = obj.intPasswordType;
		intFeatureID = obj.intFeatureID;
		intEncryptionType = obj.intEncryptionType;
		strFeatureVersion = obj.strFeatureVersion;
		strFeatureDescription = obj.strFeatureDescription ;
		strProductNumber = obj.strProductNumber;
		intLTU = obj.intLTU;
		intCapacity = obj.intCapacity;
		lngExtStartDate = obj.lngExtStartDate;
		lngExtExpDate = obj.lngExtExpDate;
		intIODuration = obj.intIODuration ;
		bIOStartFlag = obj.bIOStartFlag  ;
		lngIOStartDate = obj.lngIOStartDate ;
		strIPAddress  = obj.strIPAddress ;
		strHostID = obj.strHostID;
		strDeviceID = obj.strDeviceID;                      				 
		strMACAdd = obj.strMACAdd;                      					   
		strProductBundle = obj.strProductBundle;			       		   
		strClusterInfo = obj.strClusterInfo;                                 
		strAnnotation = obj.strAnnotation;                                   
		lngCreatedTime = obj.lngCreatedTime;							      
		intLockedType = obj.intLockedType;                               
		strRawLicense = obj.strRawLicense;	 
		intIODaysRemaining = obj.intIODaysRemaining;                            
		isValid =  obj.isValid();					  
		strErrorMesage = obj.strErrorMesage;			
		
	}
	/**
	 * Create a License Object with the information provided.
	 * @param objFeat 
	 */
	public License(Feature objFeat){
		intFeatureID = objFeat.getFeatureID();
		strFeatureDescription = objFeat.getFeatureDescription();
		strFeatureVersion = objFeat.getFeatureVersion(); 
		
	}
	/**
	 * @return the bIOStartFlag
	 */
	public boolean isBIOStartFlag() {
		return bIOStartFlag;
	}
	/**
	 * @param startFlag the bIOStartFlag to set
	 */
	public void setBIOStartFlag(boolean startFlag) {
		bIOStartFlag = startFlag;
	}
	/**
	 * Returns the Type of the Source of the Licenses that are being processed
	 */
	public String getDataSourceType() {
		// The type is read from configuration on first use and cached. Setting it back to null
		// makes the next call read the configuration again.
		if (DataSourceType ==null){
			DataSourceType = ConfigurationManager.getLicenseDataSourceType();
		}
		return DataSourceType;
	}
	/**
	 * Sets the Type of the Datasource from which the licenses are to be picked.
	 * @param dataSourceType.
	 */
	public void setDataSourceType(String dataSourceType) {
		DataSourceType = dataSourceType;
	}

	/**
	 * Method to parse decrypted password and populate the License Object.
	 * 
	 * @param strDecrPassword
	 *            decrypted Password.
	 * @throws InvalidLicenseException
	 *             for an invalid decrypted password.
	 * 
	 * @throws NullPointerException
	 *             for null input parameters.
	 */
	private void populateLicInfo(String strDecrPassword) throws InvalidLicenseException 
	{
		LOG.debug("populateLicInfo", "Parsing decrypted password");

		// Output starting with "Error" is treated as a failure from decryption and rejected. A
		// null argument throws NullPointerException here.
		if (strDecrPassword.startsWith("Error"))
		{
		    
			throw new InvalidLicenseException(1010,"Invalid License information : "+strDecrPassword);
		}else{
			// StringTokenizer merges consecutive delimiters and returns no empty tokens. A blank
			// field must therefore contain at least a space, or the field count no longer matches.
			StringTokenizer strToken = new StringTokenizer(strDecrPassword, "~");
			//Field Parsing.

			if (strToken.countTokens() != 18)
				throw new InvalidLicenseException(1006, 
						                          "Password fields are incorrect.");

			/*  FEATURE ID   */
			intFeatureID=Integer.parseInt((strToken.nextToken()).trim());
			
			try {
				 String strTemp = (strToken.nextToken()).trim();
				  /*  LTU */
				if (strTemp.length()>0)
					intLTU = Integer.parseInt(strTemp);
				  /* Expiry Date */
				 strTemp = (strToken.nextToken()).trim();
				 if (strTemp.length()>0)
					lngExtExpDate = Long.parseLong(strTemp);
				 /* IP Address */
				 strIPAddress = (strToken.nextToken()).trim();
				 /* Date of Creation */
				 strTemp = (strToken.nextToken()).trim();
				 if (strTemp.length()>0)
					lngCreatedTime =Long.parseLong( strTemp );
				 /* Feature Version No */
				 String tempFeatureVersion = (strToken.nextToken()).trim();
				 // Only the part before the first "." is kept, so "5.2" becomes "5". A version
				 // field that is blank or only dots has no token and ends in the 5979 exception
				 // below.
				 StringTokenizer  strTempTok = new StringTokenizer(tempFeatureVersion,".");
				 String strTempVer = strTempTok.nextToken().trim();
				 strFeatureVersion = strTempVer;
				 /* Capacity */
				 strTemp = (strToken.nextToken()).trim();							
				 if(strTemp.length()>0)
						intCapacity = Integer.parseInt( strTemp);
				 /* Start Date */
				 strTemp = (strToken.nextToken()).trim();
				 if (strTemp.length()>0)
					lngExtStartDate =Long.parseLong(strTemp );
				 /*Cluster Info */
				 strClusterInfo = (strToken.nextToken()).trim();	
				 /*MAC Address */
				 strMACAdd = (strToken.nextToken()).trim();
				 /*HostId */
				 strHostID = (strToken.nextToken()).trim();
				 /*DeviceID */
				 strDeviceID = (strToken.nextToken()).trim();
				 /*Product Bundle */
				 strProductBundle = (strToken.nextToken()).trim();
				 /* IO Duration in Days */
				 strTemp = (strToken.nextToken()).trim();
				 if (strTemp.length()>0)
					  intIODuration =Integer.parseInt( strTemp);
				 /*Instant On Flag value */
				 strTemp = (strToken.nextToken()).trim();		
				 // The IO flag field is mandatory, and a blank value fails to parse. 0 clears the
				 // flag, and any other integer sets it.
				 int  iTempVal = Integer.parseInt(strTemp);
				 if(iTempVal==0)
				  bIOStartFlag = false;
				 else 
				  bIOStartFlag =true;  
				 
				 /*product Number */
				 strProductNumber  = (strToken.nextToken()).trim();
				 // An empty product number gives encryption type 3 and any other value gives 4,
				 // matching OVKEY3 and OVKEY4.
				 if(strProductNumber.length() == 0)
			     	  intEncryptionType = 3;
				 else 
					  intEncryptionType = 4;
				 /* Password Type */
				 strTemp   = (strToken.nextToken()).trim();	
				 if (strTemp.length()>0)
					  intPasswordType  = Integer.parseInt(strTemp);
				 /* Annotation */
				 strAnnotation = (strToken.nextToken()).trim();
				 /* Valid to True after successfully creation*/
				 isValid = true;
			} catch (Exception exception) {
				// Every parsing failure inside the try, including running out of tokens, is
				// reported as this one exception without its cause.
				throw new InvalidLicenseException(5979,  													  
						                             "Not able to populate license Fileds" );
			}


		}

	}
	/**
	 * Returns boolean true if valid or false if invalid
	 * @return
	 */
	public boolean isValid() {
		return isValid;
	}
	/**
	 * Sets the ErroMessage for the Class.
	 * @param strErrorMesage
	 */
	public void setErrorMessage(String strErrorMesage) {
		this.strErrorMesage = strErrorMesage;
	}
	/**
	 * Returns the error message of this class.
	 * @return
	 */
	public String getErrorMessage() {
		return strErrorMesage;
	}
	/**
	 * @param intPasswordVal the intPasswordType to set
	 */
	public void setPasswordType(int intPasswordVal) {
		this.intPasswordType = intPasswordVal;
	}
	
	/**
	 * @return the intPasswordType
	 */
	public int getPasswordType() {
		return intPasswordType;
	}

	/**
	 * @param intFeatureVal the intFeatureID to set
	 */
	public void setFeatureID(int intFeatureVal) {
		this.intFeatureID = intFeatureVal;
	}

	/**
	 * @return the intFeatureID
	 */
	public int getFeatureID() {
		return intFeatureID;
	}

	/**
	 * @param strFeatureVal the strFeatureVersion to set
	 */
	public void setFeatureVersion(String strFeatureVal) {
		this.strFeatureVersion = strFeatureVal;
	}

	/**
	 * @param strFeatureVal the Part Number to set
	 */
	public void setProductNumber(String strFeatureVal) {
		this.strProductNumber = strFeatureVal;
	}

	/**
	 * @param encryptionVal Encryption Type 
	 */
	public void setEncryptionType(int encryptionVal) {
		this.intEncryptionType = encryptionVal;
	}

	/**
	 * @param strFeatureDesc the Feature Description to set
	 */
	public void setFeatureDescription(String strFeatureDesc) {
		this.strFeatureDescription = strFeatureDesc;
	}

	/**
	 * @return the strFeatureVersion
	 */
	public String getFeatureVersion() {
		return strFeatureVersion;
	}

	/**
	 * @return the encryption type of license
	 */
	public int getEncryptionType() {
		return intEncryptionType;
	}

	/**
	 * @return the PartNumber of License
	 */
	public String getProductNumber() {
		return strProductNumber;
	}

	/**
	 * @return the strFeatureDescription
	 */
	public String getFeatureDescription() {
		return strFeatureDescription;
	}

	/**
	 * @param intLTUVal the intLTU to set
	 */
	public void setLTU(int intLTUVal) {
		this.intLTU = intLTUVal;
	}

	/**
	 * @return the intLTU
	 */
	public int getLTU() {
		return intLTU;
	}

	/**
	 * @param intCapacity the intCapacity to set
	 */
	public void setCapacity(int intCapacity) {
		this.intCapacity = intCapacity;
	}

	/**
	 * @return the intCapacity
	 */
	public int getCapacity() {
		return intCapacity;
	}

	/**
	 * @param lngExtExpDateVal the lngExtExpDate to set
	 */
	public void setExtExpiryDate(long lngExtExpDateVal) {
		this.lngExtExpDate = lngExtExpDateVal;
	}

	/**
	 * @return the lngExtExpDate
	 */
	public long getExtExpiryDate() {
		return lngExtExpDate;
	}

	/**
	 * @param lngExtStartDateVal the lngExtStartDate to set
	 */
	public void setExtStartDate(long lngExtStartDateVal)   {
		this.lngExtStartDate = lngExtStartDateVal;
	}

	/**
	 * @return the lngExtStartDate
	 */
	public long getExtStartDate() {
		return lngExtStartDate;
	}

	/**
	 * @param intIODurationVal the intIODuration to set
	 */
	public void setIODuration(int intIODurationVal) {
		this.intIODuration = intIODurationVal;
	}

	/**
	 * @return the intIODuration
	 */
	public int getIODuration() {
		return intIODuration;
	}

	
	/**
	 * @param lngCurrentDateVal the lngIOStartDate to set
	 */
	public void setIOStartDate(long lngCurrentDateVal) {
		this.lngIOStartDate = lngCurrentDateVal;
	}

	/**
	 * @return the lngIOStartDate
	 */
	public long getIOStartDate() {
		return lngIOStartDate;
	}
	/**
	 * @param strIPAddress - The IPAddress to set
	 */
	public void setIPAddress(String strIPAddress) {
		this.strIPAddress = strIPAddress;
	}

	/**
	 * @return the strIPAddress
	 */
	public String getIPAddress() {
		return strIPAddress;
	}

	/**
	 * @param strHostIDValue the strHostID to set
	 */
	public void setHostID(String strHostIDValue) {
		this.strHostID = strHostIDValue;
	}

	/**
	 * @return the strHostID
	 */
	public String getHostID() {
		return strHostID;
	}

	/**
	 * @param strDeviceIDVal the strDeviceID to set
	 */
	public void setDeviceID(String strDeviceIDVal) {
		this.strDeviceID = strDeviceIDVal;
	}

	/**
	 * @return the strDeviceID
	 */
	public String getDeviceID() {
		return strDeviceID;
	}

	/**
	 * @param strMACAddVal the strMACAdd to set
	 */
	public void setMACAdd(String strMACAddVal) {
		this.strMACAdd = strMACAddVal;
	}

	/**
	 * @return the strMACAddress
	 */
	public String getMACAdd() {
		return strMACAdd;
	}

	/**
	 * @param strProductBundleVal the strProductBundle to set
	 */
	public void setProductBundle(String strProductBundleVal) {
		this.strProductBundle = strProductBundleVal;
	}

	/**
	 * @return the strProductBundle
	 */
	public String getProductBundle() {
		return strProductBundle;
	}

	/**
	 * @param strClusterInfoVal the strClusterInfo to set
	 */
	public void setClusterInfo(String strClusterInfoVal) {
		this.strClusterInfo = strClusterInfoVal;
	}

	/**
	 * @return the strClusterInfo
	 */
	public String getClusterInfo() {
		return strClusterInfo;
	}

	/**
	 * @param strAnnotationVal the strAnnotation to set
	 */
	public void setAnnotation(String strAnnotationVal) {
		this.strAnnotation = strAnnotationVal;
	}

	/**
	 * @return the strAnnotation
	 */
	public String getAnnotation() {
		return strAnnotation;
	}

	/**
	 * @param lngCreatedTimeVal the lngCreatedTime to set
	 */
	public void setCreatedTime(long lngCreatedTimeVal) {
		this.lngCreatedTime = lngCreatedTimeVal;
	}

	/**
	 * @return the lngCreatedTime
	 */
	public long getCreatedTime() {
		return lngCreatedTime;
	}

	/**
	 * @param intLockedTypeVal the intLockedType to set
	 */
	public void setLockedType(int intLockedTypeVal) {
		this.intLockedType = intLockedTypeVal;
	}

	/**
	 * @return the intLockedType
	 */
	public int getLockedType() {
		return intLockedType;
	}

	/**
	 * @param strRawLicenseVal the strRawLicense to set
	 */
	public void setRawLicense(String strRawLicenseVal) {
		this.strRawLicense = strRawLicenseVal;
	}

	/**
	 * @return the strRawLicense
	 */
	public String getRawLicense() {
		return strRawLicense;
	}

	/**
	 * @param intIODaysRemaining the intIODaysRemaining to set
	 */
	public void setIODaysRemaining(int intIODaysRemaining) {
		this.intIODaysRemaining = intIODaysRemaining;
	}

	/**
	 * @return the intIODaysRemaining
	 */
	public int getIODaysRemaining() {
		return intIODaysRemaining;
	}

	/**
	 * This method returns the License Object String.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		// The raw and decrypted license strings, encryption type and IO flag are not included in
		// this text.
		StringBuffer sbrLicense = new StringBuffer();

		sbrLicense.append("intPasswordType =" + intPasswordType + " | ");
		sbrLicense.append("intFeatureID  = " + intFeatureID + " | ");
		sbrLicense.append("strFeatureVersion =" + strFeatureVersion + " | ");
		sbrLicense.append("strFeatureDescription =" + strFeatureDescription + " | ");
		sbrLicense.append("strProductNumber =" + strProductNumber + " | ");
		sbrLicense.append("intLTU =" + intLTU + " | ");
		sbrLicense.append("intCapacity =" + intCapacity + " | ");
		
		sbrLicense.append("lngExtStartDate =" + lngExtStartDate + " | ");
		sbrLicense.append("lngExtExpDate =" + lngExtExpDate + " | ");
		sbrLicense.append("intIODuration =" + intIODuration + " | ");
		sbrLicense.append("lngIOStartDate =" + lngIOStartDate + " | ");

		sbrLicense.append("strIPAddress =" + strIPAddress + " | ");
		sbrLicense.append("strHostID =" + strHostID + " | ");
		sbrLicense.append("strDeviceID =" + strDeviceID + " | ");

		sbrLicense.append("strMACAdd =" + strMACAdd + " | ");

		sbrLicense.append("strProductBundle =" + strProductBundle + " | ");
		sbrLicense.append("strClusterInfo =" + strClusterInfo + " | ");
		sbrLicense.append("strAnnotation =" + strAnnotation + " | ");

		sbrLicense.append("intLockingType=" + intLockedType + " | ");
		sbrLicense.append("lngCreatedTime =" + lngCreatedTime + " | ");
		sbrLicense.append("intIODaysRemaining =" + intIODaysRemaining);

		return sbrLicense.toString();
	}
	
	
	/**
	 * Decrypts the License string ,be calling the corresponding Crypto methods and
	 * Populates the license info , on successfull completion.
	 * @throws InvalidLicenseException
	 */
	public void decrypt() throws InvalidLicenseException{
	    
	    try {
            CryptoHandler apkeyDecrypt = new CryptoHandler(
            		DefaultValues.getDefaultLicenseCryptoType());//which type of decryption
            // decryptedLicense is assigned before parsing, so it keeps the decrypted text even
            // when populateLicInfo rejects it.
            decryptedLicense = apkeyDecrypt.getDecryptedString(strRawLicense);
            LOG.info("decrypt", "License decrypted");
           
            populateLicInfo(decryptedLicense);
            // isDecrypted is set only after parsing succeeds. An InvalidLicenseException from
            // populateLicInfo is not a CryptoException, so it propagates unchanged.
            isDecrypted =true;
        } catch (CryptoException crypEx) {
            throw new InvalidLicenseException (1010,
                    MESSAGES.getFormattedMessage("exception.invalid.password", "password value is not decryptable"));
        }
         
	}
	/**
	 * Return the Decrypted License String
	 * @return decryptedLicense
	 */
	public String getDecryptedLicense() {
		return decryptedLicense;
	}
	/**
	 * @return the syncFlag
	 */
	public String getSyncFlag() {
		return syncFlag;
	}
	/**
	 * @param syncFlag the syncFlag to set
	 */
	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}
	
	/**
	 * Determines if the elements will be expired on given date.
	 */
	public boolean hasExpired(Date argDate) {

        boolean hasExpired = false;
        long lExpiryDate = getExtExpiryDate ();
        // FOREVER never expires. Other values are seconds, converted to milliseconds. before() is
        // strict, so a date exactly at expiry is not expired. Example: 1000 s gives 1,000,000 ms.
        if (lExpiryDate!=FOREVER) {
            Date expDate = new Date();
            expDate.setTime(lExpiryDate*1000);
            hasExpired =  expDate.before(argDate);
        }
        return hasExpired;
    }
	/**
	 * Is feature a IO-Only license
	 * @return
	 */
	public boolean isIOLicense() {
		
		// Only password type IO_LICENSE counts. The unset default of -1 is not instant-on.
		return getPasswordType() == IO_LICENSE;
	}
}
