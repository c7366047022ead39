package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.builder.ProductDefinitionBuilder;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyAccessor;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.core.secretkey.SecretKeyUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.CryptoErrorDetails;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * This class encapsulates the functions to check, repair and remove the secret keys.
 * This class can be used as a command line utility as well.
 *
 */
public class SecretKeysUtility {
	
	/**
	 * Messages and log entries use the package and name of SecretKeyFileAccess.
	 */
	private static final Package PACKAGE = SecretKeyFileAccess.class.getPackage();
	private static final String CLASS = SecretKeyFileAccess.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/** Logger for this class. */
	private final static Logger LOG = Logger.getLogger(CLASS);	
	
	private CryptoHandler	s_cryptoHandler;
	
	/** Returns 1 if keys are valid 
	 *          0 if keys are invalid 
	 */
	private int 			m_result = 0;
	
	private SecretKey 		secKeyObj = null;
	
	/**
	 * Value given to time elapsed when no file holds it.
	 */
	private static int 		DEFAULT_TIME_ELAPSED = 0;

	/** Secret key file objects */
	private HashMap<String,String>  hashMapFile1 = null;
	private HashMap<String,String>  hashMapFile2 = null;
	private HashMap<String,String>  hashMapFile3 = null;
	/**
	 * One entry per field id; -1 until readSecretKeyFiles marks the field present.
	 */
	private int[] validArray1 		= {-1,-1,-1,-1,-1};
	private int[] validArray2 		= {-1,-1,-1,-1,-1};
	private int[] validArray3 		= {-1,-1,-1,-1,-1};
	private String strEncKey 		= null;
	private SecretKeyReader seKeyReader = null;
	private SecretKeyAccessor secAccessor = null;
	private AutopassJ apj			= null;
	
	private String m_installDate	= null;
	private String m_firstUseDate	= null;
	private String m_lastUseDate	= null;
	private int m_usedDayCount		= -1;
	private int m_timeElapsed		= -1;
	private int m_featureID;
	private String m_featureVersion	= null;
	
	/**
	 * Constructor to init AutopassJ object
	 * 
	 * @param propObj
	 * @throws AutopassJException
	 */
	public SecretKeysUtility(Properties propObj) throws AutopassJException {
		
		try {
			apj = new AutopassJ(propObj);
			
			encryptProductKey();
		}
		catch ( CryptoException cryptoExc ) { 
		
			/* This is a checked exception and must be converted to an AutoPassJException
			 * before returning to caller 
			 */

			CryptoErrorDetails err = cryptoExc.getAutopassJErrorDetails();
			// Unlike repair, remove and check, this uses the crypto error's custom message.
			throw new AutopassJException(
					err.getErrorCode(), err.getCustomMessage() );
			
		}
	}
	
	/**
	 * Constructor to init AutopassJ in the utility main 
	 * 
	 * @param confFile
	 * @throws AutopassJException
	 */
	public SecretKeysUtility(String confFile) throws AutopassJException {
		this(Utilities.getProperties(confFile));
	}
	
	/**
	 * Get the encrypted SDCKey i.e featureID and featureVersion.
	 * 
	 * @throws CryptoException
	 */	
	private void encryptProductKey() throws CryptoException,AutopassJException {
		
		final String methodName = "encryptProductKey";
		
		String strKey = "";

		/* Load the pdf */

		ProductDefinitionBuilder pdfbuilder =
			new ProductDefinitionBuilder(
					apj.getProductDefinitionMode(),
					apj.getProductDefinitionPath(),
					apj.getProductDefinitionCryptoType()
					);

		ProductDefinition prodDef = pdfbuilder.buildProductDefintion();
		List<String> ioFeatures =prodDef.getIOPasswords();
		
		// Only the first instant on feature is used
		if(ioFeatures != null && ioFeatures.size() > 0) {
			
			String rawLicense = ioFeatures.get(0);
			
			/* Get the license from the raw license string */
			License licenseObj = new License(rawLicense);
			
			licenseObj.decrypt();
			
			m_featureID 		= licenseObj.getFeatureID();				
			m_featureVersion 	= licenseObj.getFeatureVersion();
			
			// The key has the form "featureID:featureVersion", e.g. 123 and "1.0" give "123:1.0".
			// Its encrypted form, strEncKey, is the lookup key into the secret key map and the
			// files.
			strKey += (m_featureID+":"+m_featureVersion);
			LOG.debug(methodName, "Instant On Key featureID:featureVersion ", strKey);

			// Replaces any earlier handler, since this method runs in the constructor and again in
			// check, repair and remove.
			s_cryptoHandler = new CryptoHandler(DefaultValues.getDefaultSecretKeyCryptoType());			
			strEncKey 	= s_cryptoHandler.getEncryptedString( strKey );			
		}
		else { // ill-formed PDF
			throw new SecretKeyException(
					7048,
					"Instant On license not found in the PDF" + apj.getProductDefinitionPath());
		}
	}

	/**
	 * Set the given decrypted field value in the secretKeyObj.
	 * 
	 * @param iFieldId
	 * @param strDecryptedValue
	 */
	private void populateSecretKey(int iFieldId, String strDecryptedValue) {
	
		final String methodName = "populateSecretKey";
		
		LOG.debug(methodName, "SecretKeyDecrypted value: "+strDecryptedValue);
		
		Calendar cal;
		
		try {
			switch(iFieldId) {
			
			case 0:	
				
				//set secretKeyObj.m_dateOfInstallation
				cal = SecretKeyUtility.getDate(strDecryptedValue);
				// The m_ copies are assigned only after getDate returns, so a value that fails to
				// parse leaves them unchanged and the fallbacks below skip it.
				m_installDate = strDecryptedValue;
				LOG.debug(methodName, "InstallDate from secretKey: "+cal);			
				secKeyObj.setDateOfInstallation(cal);
				break;
				
			case 1:
				cal = SecretKeyUtility.getDate(strDecryptedValue);
				m_firstUseDate = strDecryptedValue;					
				LOG.debug(methodName, "FirstUseDate from secretKey: "+cal);			
				secKeyObj.setDateOfFirstUse(cal);
				break;
				
			case 2:								
				cal = SecretKeyUtility.getDate(strDecryptedValue);
				m_lastUseDate = strDecryptedValue;
				LOG.debug(methodName, "lastUseDate from secretKey: "+cal);			
				secKeyObj.setDateOfLastUse(cal);
				break;
				
			case 3:								
				// A non-numeric value throws NumberFormatException, which the catch below does not
				// handle.
				LOG.debug(methodName, "UsedDayCount from secretKey: "+Integer.parseInt(strDecryptedValue));			
				m_usedDayCount = Integer.parseInt(strDecryptedValue);
				secKeyObj.setUsedDayCount(m_usedDayCount);
				break;

			case 4:								
				LOG.debug(methodName, "elapsedTime from secretKey: "+Integer.parseInt(strDecryptedValue));			
				m_timeElapsed = Integer.parseInt(strDecryptedValue);
				secKeyObj.setTimeElapsed(m_timeElapsed);
				break;
			default:
				LOG.error(methodName, "Invalid SecretKey field: "+iFieldId+". Ignore this key");
			}		
		}
		catch (AutopassJException apjException) {
			LOG.error(methodName, "Invalid SecretKey field: "+iFieldId+". Ignore this key");
		}
	}
	
	/**
	 * This function populates the hashMapFile1, hashMapFile2 & hashMapFile3 objects with the keys from different secret key files.
	 * 
	 * @throws AutopassJException
	 */
	private void readSecretKeyFiles () throws AutopassJException {

		String decrypt						= null;
	
		
		// Files are handled in m_KeyFileNames order; a file that cannot be read keeps a null map
		// and an all -1 validity array, so later lookups fall through to the next file.
		for (String strSecKeyFileName : SecretKeyConstants.m_KeyFileNames)   { 
			
			HashMap<String,String> hashmap		= null;
			// Index is the field id: 0 install date, 1 first use, 2 last use, 3 used day count, 4
			// time elapsed. -1 means absent in this file, 0 means present.
			int[] validfieldArray 				= {-1,-1,-1,-1,-1};
			
			try {
					
				/* Read secret key file */
				hashmap = seKeyReader.readSecretKeyFile(strEncKey,strSecKeyFileName);				
				
				for(int field=0; field < 5; field++) {
				
					decrypt =  hashmap.get(SecretKeyConstants.m_FieldIdentifiers.get(field));
					if(decrypt != null) {
						validfieldArray[field]=0;					
					}
				}			
			}
			
			catch ( SecretKeyReadException secreadException ) {
				
				/* Continue reading with other files, bcoz other files may be valid */
				LOG.debug("readFile", "Continue reading with other files, bcoz other files may be valid");					
			}		
		
			// The result is stored by matching the name case-insensitively against the first three
			// entries; a name matching none of them is read but not kept.
			if(SecretKeyConstants.m_KeyFileNames.get(0).compareToIgnoreCase(strSecKeyFileName) == 0) {
				hashMapFile1 =hashmap;
				validArray1 = validfieldArray;	
			}
			else if(SecretKeyConstants.m_KeyFileNames.get(1).compareToIgnoreCase(strSecKeyFileName) == 0) {
				hashMapFile2 = hashmap;
				validArray2 = validfieldArray;
			}
			else if(SecretKeyConstants.m_KeyFileNames.get(2).compareToIgnoreCase(strSecKeyFileName) == 0) {
				hashMapFile3 = hashmap;
				validArray3	= validfieldArray;
			}
		}		
	}	
	
	/**
	 * Derive the install date from the first use date, or else the last use date, found in the files
	 * 
	 */	
	private String getIstallDate() {

		String installDate = null;
		
		// First use dates from any file are preferred over last use dates; within each, file 1
		// wins over 2 and 2 over 3.
		if(validArray1[1] != -1) {
			installDate = hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(1));
		}
		else if(validArray2[1] != -1) {
			installDate = hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(1));
		}
		else if(validArray3[1] != -1) {
			installDate = hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(1));
		}
		else if(validArray1[2] != -1) {
			installDate = hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
		}
		else if(validArray2[2] != -1) {
			installDate = hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
		}
		else if(validArray3[2] != -1) {
			installDate = hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
		}
		return installDate;
	}	
	
	
	/**
	 * Compute install date and set it in the secretKeyObj
	 * 
	 */	
	private void computeInstallDate() {
		
		String installDate  = getIstallDate();
		
		if(installDate != null) {
			populateSecretKey(0,installDate);
		}
	}
	
	/**
	 * Get used day count from HashMap
	 * 
	 */	
	private int getUsedDayCount() {
		
		// -1 means no file holds a used day count; callers test for it.
		int usedDayCount = -1; 
		if(validArray1[3] != -1) {
			usedDayCount = Integer.parseInt(hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(3)));
		}
		else if(validArray2[3] != -1) {
			usedDayCount = Integer.parseInt(hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(3)));
		}
		else if(validArray3[3] != -1) {
			usedDayCount = Integer.parseInt(hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(3)));
		}
		
		return usedDayCount;	
	}
	
	
	/**
	 * Compute first use date and set it in the secretKeyObj
	 * 
	 */		
	private void computeFirstUseDate() throws SecretKeyNotValidException {		
		
		String lastUse = null;
		
		if(validArray1[2] != -1) {
			lastUse = hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
		}
		else if(validArray2[2] != -1) {
			lastUse = hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
		}
		else if(validArray3[2] != -1) {
			lastUse = hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
		}			

		if(lastUse != null) {			
			
			int usedDayCount = getUsedDayCount();
				
			if(usedDayCount != -1) {
				Calendar lastUseDate = new GregorianCalendar();
				// First use is last use minus the used day count; a last use 10 days after some
				// date with a count of 10 gives that earlier date.
				lastUseDate = SecretKeyUtility.getDate(lastUse);
				lastUseDate.add(Calendar.DAY_OF_MONTH, -usedDayCount);
				// Only secKeyObj gets this derived date; m_firstUseDate is set only through
				// populateSecretKey, so it stays null for the later fields.
				secKeyObj.setDateOfFirstUse(lastUseDate);					
			}
			else {	// UseDayCount is missing
				populateSecretKey(1,lastUse);
			}
		}
		else { 	// LastUse date is missing
			if(m_installDate != null) {
				populateSecretKey(1,m_installDate);
			}
		}
	}
	
	/**
	 * Compute last use date and set it in the secretKeyObj
	 * 
	 */		
	private void computeLastUseDate() throws SecretKeyNotValidException {

		if(m_firstUseDate != null) {	// FirstUseDate present
		
			int usedDayCount = getUsedDayCount();
				
			if(usedDayCount != -1) {
				Calendar firstUseDate = SecretKeyUtility.getDate(m_firstUseDate);
				
				firstUseDate.add(Calendar.DAY_OF_MONTH, usedDayCount);
				secKeyObj.setDateOfLastUse(firstUseDate);					
			}
			else {	// UseDayCount is missing
				populateSecretKey(2,m_firstUseDate);
			}
		}				
		else { 	// FirstUseDate is missing
			// Should not happen ideally. Populate lastUse if firstuse date is missing
			if(m_installDate != null) {
				populateSecretKey(2,m_installDate);
			}		
		}
	}

	/**
	 * Set used day count in the secretKeyObj
	 * 
	 */			
	private void setUsedDayCount(String firstOrInstall) throws SecretKeyNotValidException {
		
		// Stays 0 when no last use date was read.
		int usedDayCount = 0;
		
		Calendar firstUseDate = SecretKeyUtility.getDate(firstOrInstall);
		
		// Last Use date exists, use this to compute used day count
		if(m_lastUseDate != null) {
			Calendar lastUseDate = SecretKeyUtility.getDate(m_lastUseDate);
	
			long firstUsemSeconds = firstUseDate.getTimeInMillis();
			long lasttUsemSeconds = lastUseDate.getTimeInMillis();
			long diffmSeconds = lasttUsemSeconds - firstUsemSeconds;						
			// 86400000 is 24 * 60 * 60 * 1000. Division truncates, so 36 hours gives 1 day, and a
			// last use before the first use gives a negative count.
			usedDayCount = (int) (diffmSeconds / 86400000L); // milliseconds per day
		}
		
		secKeyObj.setUsedDayCount(usedDayCount);
	}
		
	
	
	/**
	 * Compute used day count and set it in the secretKeyObj
	 * 
	 */			
	private void computeUsedDayCount() throws SecretKeyNotValidException {

		//First Use date exists
		if(m_firstUseDate != null) {		
			setUsedDayCount(m_firstUseDate);
		}
		//InstallDate exists
		else if(m_installDate != null) {				
			setUsedDayCount(m_installDate);
		}
	}
	/**
	 * Compute missing fields i.e. fields of secret keys which are corrupted in all the files.
	 *  
	 * @param field
	 */
	private void computeMissingFields(int field) {
		
		try {
			switch(field) {
			
			case 0:	
				computeInstallDate();
				break;
				
			case 1:
				computeFirstUseDate();					
				break;
				
			case 2:								
				computeLastUseDate();									
				break;
				
			case 3:								
				computeUsedDayCount();
				break;
				
			case 4:								
				//Set it to Default value i.e. 0
				secKeyObj.setTimeElapsed(DEFAULT_TIME_ELAPSED);
				break;
			default:
				LOG.error("computeMissingFields", "Invalid SecretKey field: "+field+". Ignore this key");
			
			}
		}
		catch (AutopassJException apjexception) {
			LOG.error("computeMissingFields", "Invalid SecretKey field: "+field+". Ignore this key");
		}
	
	}
	
	/**
	 * This function fills the secretKeyObj from the first file holding each field,
	 * computes the fields missing in all files, and writes the secret key back.
	 * 
	 * @throws SecretKeyReadException
	 * @throws SecretKeyWriteException
	 */
	private void computeEmptyFields() throws SecretKeyReadException, SecretKeyWriteException {
		
		// Fields must be handled in ascending order: field 1 falls back on m_installDate set for
		// field 0, field 2 on m_firstUseDate, and field 3 on both and on m_lastUseDate.
		for(int field=0; field<5; field++) {
		
			// populate secretKeyObj from the first file holding the field
			if((validArray1[field] != -1) && (hashMapFile1 != null))  {
				populateSecretKey(field, hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(field)));
			}
			else if((validArray2[field] != -1) && (hashMapFile2 != null)) {
				populateSecretKey(field, hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(field)));
			}
			else if((validArray3[field] != -1) && (hashMapFile3 != null)) {
				populateSecretKey(field, hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(field)));
			}
			else { 
				// Field missing in all files, compute it
				computeMissingFields(field);
			} 				
	   		
		}
		
		// The rebuilt key is written under the encrypted product key alone.
		HashMap<String,SecretKey> writemap = new HashMap<String,SecretKey>();
		writemap.put(strEncKey, secKeyObj);
		secAccessor.writeSecretKeyObject(writemap);
	}	
	
	/**
	 * Repair the secret keys i.e. compute the invalid keys.
	 * 
	 * @return 1 if keys are valid and not repaired, 0 if they were repaired
	 * @throws AutopassJException 
	 */
	public int repair() throws AutopassJException  {
		
		// A fresh SecretKey per call, so a field that is neither read nor computed keeps the
		// SecretKey default.
		secKeyObj = new SecretKey();
		
		final String methodName = "repair";
		
		try
		{
			// Both must exist before readSecretKeyFiles and computeEmptyFields, which use them.
			secAccessor	 	= new SecretKeyAccessor();
			seKeyReader 	= new SecretKeyReader();
			
			encryptProductKey();
			
			SecretKeyAccessor accessor = new SecretKeyAccessor();

			HashMap<String,SecretKey> hmSecretKeys = accessor.readSecretKeyObject();
			
			SecretKey secretKeyObjRead = hmSecretKeys.get(strEncKey);
			
			// A product with no stored secret key gives 7015 rather than a result code.
			if (secretKeyObjRead == null) {
				throw new AutopassJException(
						7015,
						MESSAGES.getMessage("exception.secretkey.notfound")
						);
			} 			
			else {
				
				// Files are read and repaired only when the stored key is invalid; a valid key
				// returns 1 untouched.
				if(! (secretKeyObjRead.isBIsValidSecretKey())) {
					LOG.debug(methodName, "Keys are not valid, read all Secret key files");
					readSecretKeyFiles();	
					LOG.debug(methodName, "Compute missing fields");
					computeEmptyFields();	
					m_result = 0;
				}
				else {
					m_result = 1;
				}
			}
		}
		catch ( CryptoException cryptoExc ) { 
		
			/* This is a checked exception and must be converted to an AutoPassJException
			 * before returning to caller 
			 */

			CryptoErrorDetails err = cryptoExc.getAutopassJErrorDetails();
			throw new AutopassJException(
					err.getErrorCode(), err.getErrorMessage() );
			
		}
		
		return m_result;		
	}

	/**
	 * Remove the secret key files if they are invalid
	 * 
	 * @return 1 if keys are valid and not removed, 0 if they were removed
	 * @throws AutopassJException 
	 */
	public int remove() throws AutopassJException {
		try
		{	
			encryptProductKey();
			
			SecretKeyAccessor accessor = new SecretKeyAccessor();

			HashMap<String,SecretKey> hmSecretKeys = accessor.readSecretKeyObject();
			
			SecretKey secretKeyObjRead = hmSecretKeys.get(strEncKey);
			
			if (secretKeyObjRead == null) {
				throw new AutopassJException(
						7015,
						MESSAGES.getMessage("exception.secretkey.notfound")
						);
			} 			
			else {
				
				if(! (secretKeyObjRead.isBIsValidSecretKey())) {
					
					// Removes only when the stored key is invalid; returns 0 after removal, 1 when
					// the keys were valid.
					SecretKeyFileAccess.removeSecKeys(strEncKey);
					m_result = 0;					
				}
				else {
					m_result = 1;
				}
			}
		}
		catch ( CryptoException cryptoExc ) { 
			
			/* This is a checked exception and must be converted to an AutoPassJException
			 * before returning to caller 
			 */
	
			CryptoErrorDetails err = cryptoExc.getAutopassJErrorDetails();
			throw new AutopassJException(
					err.getErrorCode(), err.getErrorMessage() );
				
		}
		
		return m_result;
	}
	
	/**
	 * Check whether secret keys are valid or not
	 * 
	 * @return 1 if keys are valid
	 * @throws AutopassJException 
	 */
	public int check() throws AutopassJException {
		
		try
		{
			encryptProductKey();
			
			SecretKeyAccessor accessor = new SecretKeyAccessor();

			HashMap<String,SecretKey> hmSecretKeys = accessor.readSecretKeyObject();
			
			SecretKey secretKeyObjRead = hmSecretKeys.get(strEncKey);
			
			if (secretKeyObjRead == null) {
				throw new AutopassJException(
						7015,
						MESSAGES.getMessage("exception.secretkey.notfound")
						);
			} 			
			else {
				
				// An invalid key throws 7014 instead of returning 0, so this method only ever
				// returns 1.
				if(! (secretKeyObjRead.isBIsValidSecretKey())) {
					
					throw new AutopassJException(
							7014,
							MESSAGES.getMessage("exception.invalid"));
				}
				else {

					m_result = 1;
				}
			}			
		}
		catch ( CryptoException cryptoExc ) { 
			
			/* This is a checked exception and must be converted to an AutoPassJException
			 * before returning to caller 
			 */
	
			CryptoErrorDetails err = cryptoExc.getAutopassJErrorDetails();
			throw new AutopassJException(
					err.getErrorCode(), err.getErrorMessage() );
				
		}
		
		return m_result;
	}
	
	public static void printUsage()
	{
		System.out.println();
		System.out.println("Invalid parameters");
		
		System.out.println();
		System.out.println("Usage :");
		System.out.println("java com.hp.autopassj.core.secretkey.utility.SecretKeysUtility <Option> <AutopassJConfigFile>");
		
		System.out.println();
		System.out.println("<Option> :");
		System.out.println("\t-check  : To check wheether Secret keys are valid");
		System.out.println("\t-repair : To repair Secret keys if they are invalid");
		System.out.println("\t-remove : To remove Secret keys if they are invalid");
		
		System.out.println();
		System.out.println("<AutopassJConfigFile> : AutopassJ configuration properties file");
	}
	
	public static void main(String args[]) {
		
		if((args == null) || args.length != 2)
		{
			printUsage();
		}
		else
		{
			String option      = null;
			String configFile  = null;
			
			try
			{
				option      = args[0];
				configFile  = args[1];
				
				// The configuration is loaded and the product key encrypted before the option is
				// checked, so a bad config file fails even for an unknown option.
				SecretKeysUtility secObj = new SecretKeysUtility(configFile);
				
				// Options are matched case-insensitively.
				if(option.equalsIgnoreCase("-check"))
				{	
					/**
					 * Check for valid secret keys
					 */
					if(secObj.check()==1)
					{
						System.out.println();
						System.out.println("Secret keys are valid");
					}					
				}
				else if(option.equalsIgnoreCase("-repair"))
				{	
					/**
					 * Repair secret keys
					 */
					int result = secObj.repair();
					
					if(result == 1) {
						
						System.out.println();
						System.out.println("Secret keys are valid and hence not repaired");
					}
					else if(result == 0) {
						
						System.out.println();
						System.out.println("Secret keys are repaired successfully");
					}
				}
				else if(option.equalsIgnoreCase("-remove"))
				{	
					/**
					 * Remove secret keys
					 */					
					int result = secObj.remove();
					
					if(result == 1) {
						
						System.out.println();
						System.out.println("Secret keys are valid and hence not removed");
					}
					else if(result == 0) {
						
						System.out.println();
						System.out.println("Secret keys are removed successfully");
					}				
				}
				else
				{
					printUsage();
				}
			}
			catch ( AutopassJException apjExc ) { 
				
				// Only AutopassJException is reported here; other exceptions end the program with
				// a stack trace.
				ErrorDetails err = apjExc.getAutopassJErrorDetails();
				System.out.println();
				System.out.println("Utility execution error details");
				System.out.println("Error Code    : " + err.getErrorCode());
				System.out.println("Error Message : " + err.getErrorMessage());						
			}
		}
	}
}
