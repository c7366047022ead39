package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.zip.CRC32;

/**
 * The Class SecretKeyAccessor. This class - 1. Will handle the IO
 * operations of the secret key. 2. Has read an write interface to access the
 * secret key from the datasource.
 *<p><pre>
 private static void setSecKeyDataSource() - Responsible for creating, instantiating
 							    the appropriate DataSource.
 
 private LinkedHashSet<String> readProductKeys(HashMap<String,String>) - To get the Product Keys which
 										contains the SecretKeys from the 
 										datastore. 
 								
 public HashMap<String,SecretKey>  readSecretKeyObject() - HashMap with Products
 												&SecretKey Objects. 
 public void writeSecretKeyObject(HashMap<String,SecretKey>) - To write the SecretKey
 												into the data source
 												
 private int checksumCRC32(byte[] addr, int nbytes) - CRC32 checksum of the given bytes
													
 </pre>
 */
public class SecretKeyAccessor {

	/** The instance of the CryptoHandler. */
	private static CryptoHandler m_objCryptoHandler = null;

	/** The instance of the Secret Key Data source. */
	public static SecretKeyDataSource seckeyDS = null;

	/** The Constant PACKAGE. */
	private static final Package PACKAGE = SecretKeyAccessor.class.getPackage();

	/** The Constant CLASS. */
	private static final String CLASS = SecretKeyAccessor.class.getName();

	/** The Constant to Fetch the Exception and Debug Messages . */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/** The Constant LOG. */
	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Instantiates a new secret key accessor. This class 1. Will handle the IO
	 * operations of the secret Key. 2. Has read an write interface to access
	 * the secret Key from the datasource.
	 *
	 * @throws CryptoException
	 *             the crypto exception
	 * @throws SecretKeyStoreException
	 *             the secretKeyStore exception
	 */
	public SecretKeyAccessor() throws CryptoException, SecretKeyStoreException {
		try {
			m_objCryptoHandler = new CryptoHandler(DefaultValues.getDefaultSecretKeyCryptoType());
		} catch (CryptoException excCrypto) {
			LOG.error("SecretKeyAccessor: ", "CryptoHandler failed getting SecretKeyCrypto Handler", excCrypto);
			throw new CryptoException(7016,
					MESSAGES.getFormattedMessage("exception.seckey.handler", excCrypto.getMessage()));
		}

		// Establish the datasource
		setSecKeyDataSource();

	}

	/**
	 * Sets the secret key data source: the configured callback object if the
	 * callback is enabled, otherwise a class loaded by the configured type name.
	 * 
	 */
	private static void setSecKeyDataSource() throws SecretKeyStoreException {

		// Use the callback data source if it is enabled.
		if (ConfigurationManager.isSecKeyCallBackEnabled()) {

			seckeyDS = ConfigurationManager.getSecKeyCallbackObject();

			if (null == seckeyDS) {
				// The customer enabled the SecretKey callBack support but object not found.
				throw new SecretKeyStoreException(7018,
						MESSAGES.getMessage("exception.seckey.callback.datasource.object.notfound"));
			}

		} else {

			// Load the data source class named after the configured data source type.
			String secKeydataSourceName = PACKAGE.getName() + ".SecretKey"
					+ ConfigurationManager.getDefaultSecretKeyDataSourceType() + "DataSource";
			try {

				seckeyDS = (SecretKeyDataSource) Class.forName(secKeydataSourceName).newInstance();
			}

			catch (Exception e) {

				throw new SecretKeyStoreException(7019,
						MESSAGES.getFormattedMessage("exception.seckey.datasource.notfound", secKeydataSourceName));
			}
		}
	}

	/**
	 * Builds the Product Keys which will contain secretKey.
	 *
	 * @param hmSecretKeyValue
	 *            the hm secret key value
	 * @return the linked hash set
	 */
	private LinkedHashSet<String> readProductKeys(HashMap<String, String> hmSecretKeyValue) {
		Iterator<String> itKeys = hmSecretKeyValue.keySet().iterator();
		String strKeywithFieldName = null;
		String strProductKey = null;
		int iIndex = -1;
		LinkedHashSet<String> lsetProductKeys = new LinkedHashSet<String>();
		boolean bFound = false;
		String methodName = "readProductKeys";

		while (itKeys.hasNext()) {

			strKeywithFieldName = itKeys.next();
			
			LOG.debug(methodName, "Key: " + strKeywithFieldName);

			for (String ele : lsetProductKeys) {
				if (strKeywithFieldName.contains(ele)) {

					break;
				}
			}
			bFound = false;

			for (int i = 0; i < 5; i++) {

				iIndex = strKeywithFieldName.indexOf(SecretKeyConstants.m_FieldIdentifiers.get(i));

				if (iIndex != -1) {
					bFound = true;
					strProductKey = strKeywithFieldName.substring(0, iIndex);
					LOG.debug(methodName, "ProductKey is: " + strProductKey);
					if (!lsetProductKeys.contains(strProductKey)) {
						lsetProductKeys.add(strProductKey);
					}
					break;
				}

			}

			if (!bFound) {
				LOG.error(methodName, "Invalid Secret Key", "The entry: " + strKeywithFieldName + " has invalid key");
			}

		}

		return lsetProductKeys;

	}

	/**
	 * Read the secretkey object from the Datasource.
	 *
	 * @return the hash map
	 * @throws SecretKeyReadException
	 *             the secret key read exception
	 */
	public HashMap<String, SecretKey> readSecretKeyObject() throws SecretKeyReadException {

		HashMap<String, SecretKey> hmProductKeysSecKeyObjects = new HashMap<String, SecretKey>();
		LinkedHashSet<String> lsetProductKeys = new LinkedHashSet<String>();
		String methodName = "readSecretKeyObject";

		boolean readStoreobj = false;

		HashMap<String, String> hmSecretKeysValues = seckeyDS.readSecretKeys();
		lsetProductKeys = readProductKeys(hmSecretKeysValues);

		String strEncryptedValue = null;
		String strDecryptedValue = null;
		String strValue = null;
		String strtmpKVPair = null;

		String strTmp = null;

		int fieldIDlen = SecretKeyConstants.m_FieldIdentifiers.size();

		SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore();

		for (String strProductKey : lsetProductKeys) {

			SecretKey objSecretKey = new SecretKey();
			LOG.debug(methodName, "Reading the SecretKey info for the ProductKey: " + strProductKey);

			try {

				// Read multiple values
				for (int field = 0; field < fieldIDlen; field++) {

					LOG.debug(methodName, "Field Identifiers: " + SecretKeyConstants.m_FieldIdentifiers.get(field));
					if (!hmSecretKeysValues.isEmpty()) {
						strEncryptedValue = hmSecretKeysValues
								.get(strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(field));
					}

					if (strEncryptedValue == null) {
						LOG.debug(methodName, "Missing value for this key");
						objSecretKey.setBIsValidSecretKey(false);
						break;
					}

					int index = -1;

					index = strEncryptedValue.indexOf(SecretKeyConstants.CHKSUM_DELIM);

					if (index == -1) {
						LOG.debug(methodName,
								"Invalid tokens in secret key. CheckSum delim missing for: " + strEncryptedValue);
						objSecretKey.setBIsValidSecretKey(false);
						break;
					}

					strValue = strEncryptedValue.substring(0, index);

					index = index + SecretKeyConstants.CHKSUM_DELIM.length();

					strTmp = strEncryptedValue.substring(index + 2);

					LOG.debug(methodName, "Checksum Value from Key: 0x" + strTmp);

					// Converts to integer
					int iReadCheckSum = (int) Long.parseLong(strTmp, 16);

					if ((iReadCheckSum == 0) || (iReadCheckSum == -1)) {

						LOG.error(methodName, "Invalid Checksum in key ");
						objSecretKey.setBIsValidSecretKey(false);
						break;
					}

					strtmpKVPair = strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(field)
							+ SecretKeyConstants.KEY_VAL_DELIM + strValue;

					int iCalculatedCheckSum = checksumCRC32(strtmpKVPair.getBytes(), strtmpKVPair.length());
					LOG.debug(methodName, "Checksum Value Calculated: 0x%X" + iReadCheckSum);

					if (iReadCheckSum != iCalculatedCheckSum) {
						LOG.error(methodName, "Checksum doesn't match. Key tampered for this product");
						objSecretKey.setBIsValidSecretKey(false);
						break;
					}

					byte[] bytArr = strValue.getBytes();
					ByteBuffer bytBuffer = ByteBuffer.wrap(bytArr);
					Charset chset = Charset.forName("UnicodeBigUnmarked");
					CharBuffer chBuf = chset.decode(bytBuffer);
					strValue = chBuf.toString();

					try {

						strDecryptedValue = m_objCryptoHandler.getDecryptedString(strValue);
						if (field == SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD) {
							if (secretKeyStore != null && !StringUtils.isNullOrWhitespace(strDecryptedValue)) {
								int usedDayCountFile = Integer.parseInt(strDecryptedValue);
								if (secretKeyStore.comparewithStore(strProductKey, usedDayCountFile)) {
									readStoreobj = true;
									break;
								}
							}
						}

						populateSecretKey(field, strDecryptedValue, objSecretKey);

					} catch (CryptoException excCrypto) {
						LOG.error(methodName, "Decryption Failed for the key: " + strValue);
						objSecretKey.setBIsValidSecretKey(false);
						break;

					} catch (SecretKeyNotValidException excSecKeyNotValid) {

						objSecretKey.setBIsValidSecretKey(false);
						break;
					}
				}
				// The secret key store reported a difference, so its object is used for this product.
				if (readStoreobj) {
					objSecretKey = secretKeyStore.getStoreSecKeyObject(strProductKey);
					readStoreobj = false;
				}
			} finally {
				hmProductKeysSecKeyObjects.put(strProductKey, objSecretKey);
			}
		}

		return hmProductKeysSecKeyObjects;
	}

	/**
	 * Write secret key object into the datasource .
	 *
	 * @param hmProductkeySecKeyObjs
	 *            SecretKey Object which needs to be stored.
	 * @throws SecretKeyWriteException
	 *             the secret key write exception
	 * @throws SecretKeyReadException
	 *             the secret key read exception
	 */
	public void writeSecretKeyObject(HashMap<String, SecretKey> hmProductkeySecKeyObjs)
			throws SecretKeyWriteException, SecretKeyReadException {

		Iterator<String> itProductKeys = hmProductkeySecKeyObjs.keySet().iterator();
		String strProductKey = null;

		String strKey = null;

		String strDecValue = null;
		String strEncValue = null;
		String strValue = null;

		HashMap<String, String> hmSecKeysValues = new HashMap<String, String>();
		String methodName = "writeSecretKeyObject";

		HashMap<String, SecretKey> hmSecretKeys = null;
		hmSecretKeys = readSecretKeyObject();

		while (itProductKeys.hasNext()) {

			strProductKey = itProductKeys.next();
			SecretKey objSecretKey = hmProductkeySecKeyObjs.get(strProductKey);

			// Once the SecretKey object is set to false i.e integrity of the file has been compromised,
			// secretkey is not written back to the file.
			if (!objSecretKey.isBIsValidSecretKey()) {
				continue;
			}

			SecretKey secretKeyObjRead = hmSecretKeys.get(strProductKey);

			// This is to prevent writing an outdated key to the file.
			if (secretKeyObjRead != null) {

				int memUsedDayCount = objSecretKey.getUsedDayCount();
				int readUsedDayCount = secretKeyObjRead.getUsedDayCount();

				if (memUsedDayCount < readUsedDayCount) {
					continue;
				}
			}

			LOG.debug(methodName, "Writing Secret Keys for Product:" + strProductKey);

			try {

				// Iterate for the 5 set of values
				for (int i = 0; i < SecretKeyConstants.m_FieldIdentifiers.size(); i++) {

					strKey = strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(i);
					LOG.debug(methodName, "--------Field Identifier :" + SecretKeyConstants.m_FieldIdentifiers.get(i));

					strDecValue = retreiveFieldInfo(i, objSecretKey);

					strEncValue = m_objCryptoHandler.getEncryptedString(strDecValue);

					Charset chset = Charset.forName("UnicodeBigUnmarked");
					ByteBuffer bytBuf = chset.encode(strEncValue);
					byte[] bytArr = bytBuf.array();
					strEncValue = new String(bytArr);

					strValue = strKey + SecretKeyConstants.KEY_VAL_DELIM + strEncValue;

					int iCheckSum = checksumCRC32(strValue.getBytes(), strValue.length());

					strValue = strEncValue + SecretKeyConstants.CHKSUM_DELIM
							+ String.format("0X%X", Integer.valueOf(iCheckSum));
					LOG.debug(methodName, "-------- Checksum: " + String.format("0x%X", Integer.valueOf(iCheckSum)));

					hmSecKeysValues.put(strKey, strValue);

				}
			} catch (Exception e) {
				LOG.error(methodName, "Encryption Failed for key: " + strDecValue, e.getMessage());
			}
		}

		if (hmSecKeysValues.size() > 0) {
			seckeyDS.writeSecretKeys(hmSecKeysValues);
		}

	}

	/**
	 * Retreive field information.
	 *
	 * @param iField
	 *            the iField
	 * @param objSecretKey
	 *            the object of secretKey
	 * @return the information of a field having a key like,Installation, FirstSuseDate, lastUseDate, UsedDayCount, elapsedTime
	 * @throws SecretKeyNotValidException
	 *             the secret key not valid exception
	 */
	private String retreiveFieldInfo(int iField, SecretKey objSecretKey) throws SecretKeyNotValidException {

		String strTemp = null;
		int iTemp = -1;
		String methodName = "retreiveFieldInfo";

		switch (iField) {

		case SecretKeyConstants.SEC_KEY_INST_FIELD:

			Calendar calDate = objSecretKey.getDateOfInstallation();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, "installDate to secretKey in String form: " + strTemp);

			break;

		case SecretKeyConstants.SEC_KEY_FIRSTUSE_FIELD:

			calDate = objSecretKey.getDateOfFirstUse();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, "firstuseDate to secretKey in String form: " + strTemp);

			break;

		case SecretKeyConstants.SEC_KEY_LASTUSE_FIELD:

			calDate = objSecretKey.getDateOfLastUse();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, "lastuseDate to secretKey in String form: " + strTemp);

			break;

		case SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD:

			iTemp = objSecretKey.getUsedDayCount();
			strTemp = String.valueOf(iTemp);
			LOG.debug(methodName, "usedDayCount to secretKey: " + iTemp);

			break;
		case SecretKeyConstants.SEC_KEY_TIMEELAPSED_FIELD:

			iTemp = objSecretKey.getTimeElapsed();
			strTemp = String.valueOf(iTemp);
			LOG.debug(methodName, "elapsed time to secretKey: " + iTemp);

			break;

		default:
			throw new SecretKeyNotValidException("Invalid token. Secret key doesnt contain this token: " + iField);
		}

		return strTemp;
	}

	/**
	 * Populate secret key from the data stored in the file.
	 *
	 * @param iFieldId
	 *            the ID of a field of a key.
	 * @param strDecryptedValue
	 *            the Decrypted value of a key.
	 * @param objSecretKey
	 *            the secretKey object.
	 * @throws SecretKeyNotValidException
	 *             the secret key not valid exception
	 */
	private void populateSecretKey(int iFieldId, String strDecryptedValue, SecretKey objSecretKey)
			throws SecretKeyNotValidException {

		String methodName = "populateSecretKey";
		LOG.debug(methodName, "SecretKeyDecrypted value: " + strDecryptedValue);
		Calendar cal;

		switch (iFieldId) {

		case SecretKeyConstants.SEC_KEY_INST_FIELD:
			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(methodName, "InstallDate from secretKey: " + cal);
			objSecretKey.setDateOfInstallation(cal);
			break;

		case SecretKeyConstants.SEC_KEY_FIRSTUSE_FIELD:
			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(methodName, "FirstUseDate from secretKey: " + cal);
			objSecretKey.setDateOfFirstUse(cal);
			break;

		case SecretKeyConstants.SEC_KEY_LASTUSE_FIELD:
			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(methodName, "lastUseDate from secretKey: " + cal);
			objSecretKey.setDateOfLastUse(cal);
			break;

		case SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD:
			LOG.debug(methodName, "UsedDayCount from secretKey: " + Integer.parseInt(strDecryptedValue));
			objSecretKey.setUsedDayCount(Integer.parseInt(strDecryptedValue));
			break;

		case SecretKeyConstants.SEC_KEY_TIMEELAPSED_FIELD:
			LOG.debug(methodName, "elapsedTime from secretKey: " + Integer.parseInt(strDecryptedValue));
			objSecretKey.setTimeElapsed(Integer.parseInt(strDecryptedValue));
			break;

		default:
			LOG.error(methodName, "Invalid SecretKey field: " + iFieldId + ". Ignore this key");
			throw new SecretKeyNotValidException("Invalid SecretKey field");
		}

	}

	/**
	 * Calculate CRC32 checksum for the given bytes.
	 *
	 * @param addr
	 *            bytes to find a checksum for.
	 * @param nbytes
	 *            number of bytes to use
	 * @return Checksum after calculation
	 * 
	 */
	private int checksumCRC32(final byte[] addr, int nbytes) {
		CRC32 objCRC32 = new CRC32();
		objCRC32.update(addr, 0, nbytes);
		return (int) objCRC32.getValue();
	}

}
