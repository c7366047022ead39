package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.CRC32;

public class SecretKeyReader {

	/** The crypto handler used to decrypt the data*/
	private CryptoHandler m_objCryptoHandler;
	SecretKeyFileAccess seckeyFileAccess = null;

	private static final Package PACKAGE = SecretKeyReader.class.getPackage();
	private static final String CLASS = SecretKeyReader.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Constructor for SecretKeyReader
	 * @throws CryptoException
	 */
	public SecretKeyReader() throws CryptoException
	{
		try 
		{
			m_objCryptoHandler = new CryptoHandler( DefaultValues.getDefaultSecretKeyCryptoType() );
		}
		catch (CryptoException excCrypto) {
			LOG.error("SecretKeyAccessor: ", "CryptoHandler failed getting SecretKeyCrypto Handler", excCrypto );
			throw new CryptoException(7016,
					MESSAGES.getFormattedMessage("exception.seckey.handler", excCrypto.getMessage())) ;
		}
	}

	/**
	 *  readSecretKeyFile - Returns the decrypted secret key values per field
	 *  @param  strProductKey - String, Encrypted product key
	 * 	@param  fileName - seckey file name, to read the SecretKey from
	 *  @return HashMap<String, String> - the products Secret objects
	 *  @throws SecretKeyReadException
	 */
	public HashMap<String, String> readSecretKeyFile(String strProductKey, String fileName) throws SecretKeyReadException {

		HashMap<String, String> hmProductKeysSecKeyObjects = new HashMap<String, String>();
		String methodName = "readSecretKeyFile";
		// Read the secretkey objects from the file.
		HashMap<String, String> hmSecretKeysValues = SecretKeyFileAccess.readSecretKeys(fileName);

		String strEncryptedValue = null;
		String strDecryptedValue = null;
		String strValue = null;
		String strtmpKVPair = null;
		String strTmp = null;

		// Read the values for the ProductKey from the hashmap for all the fields and collect
		// the decrypted value of each field for the given ProductKey
		int fieldIDlen = SecretKeyConstants.m_FieldIdentifiers.size();
		LOG.debug(methodName, "Reading the SecretKey info" + " for the ProductKey: " + strProductKey); 
		LOG.debug(methodName, "Reading the SecretKey info" + " for the file: " + fileName);
		for (int field = 0; field < fieldIDlen; field++) {

			LOG.debug(methodName, "Field" + " Identifiers: " + SecretKeyConstants.m_FieldIdentifiers.get(field));
			if (!hmSecretKeysValues.isEmpty())
				strEncryptedValue = hmSecretKeysValues.get(strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(field));

			if (strEncryptedValue == null)
			{
				LOG.debug(methodName, "Missing value for this key, " + "but continue to read bcoz other fields may have valid data" );
				hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
				continue;
			}

			int index = -1;
			index = strEncryptedValue.indexOf(":*:");
			if (index == -1) {
				LOG.debug(methodName, "Invalid tokens in secret key. CheckSum delim missing for: " + strEncryptedValue);
				LOG.debug(methodName, "continue to read bcoz other fields may have valid data");
				hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
				continue;
			}

			strValue = strEncryptedValue.substring(0, index);
			index += ":*:".length();
			// skip the two-character hex prefix of the stored checksum
			strTmp = strEncryptedValue.substring(index + 2);

			LOG.debug(methodName, "Checksum Value from Key: 0x" + strTmp);
			int iReadCheckSum = (int)Long.parseLong(strTmp, 16);
			// Verify Checksum integrity for the key 
			if ((iReadCheckSum == 0) || (iReadCheckSum == -1)) {
				LOG.debug(methodName, "Invalid Checksum in key ");
				hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
				LOG.debug(methodName, "continue to read bcoz other fields may have valid data"); 
				continue;
			}

			// comparing individual key value from the file stored checksum
			strtmpKVPair = strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(field) + "," + strValue;
			// byte array is used bcoz of need to differentiate between Unicode and ASCII Chars
			int iCalculatedCheckSum = checksumCRC32(strtmpKVPair.getBytes(), strtmpKVPair.length());

			LOG.debug(methodName, "Checksum Value Calculated: 0x%X" + iCalculatedCheckSum);

			if (iReadCheckSum != iCalculatedCheckSum) {
				LOG.debug(methodName, "Checksum doesn't match. Key tampered for this product");
				LOG.debug(methodName, "continue to read bcoz other fields may have valid data");
				hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
				continue;
			}	

			byte [] bytArr = strValue.getBytes() ;
			ByteBuffer bytBuffer = ByteBuffer.wrap(bytArr);
			Charset chset = Charset.forName("UnicodeBigUnmarked");
			CharBuffer chBuf = chset.decode(bytBuffer);
			strValue = chBuf.toString();

			try {
				strDecryptedValue = m_objCryptoHandler.getDecryptedString( strValue );
			} catch (CryptoException excCrypto ) {
				LOG.error(methodName, "Decryption Failed for the key: " + strValue );
				LOG.debug(methodName, "continue to read bcoz other fields may have valid data");
				hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
				continue;
			}
			hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), strDecryptedValue);
		}
		return hmProductKeysSecKeyObjects;
	}

	/** checksumCRC32 - Will return the CheckSum for the data sent in
	 *  @param addr - Data on which Checksum has to be calculated
	 *  @param nbytes - the number of bytes
	 *  @return int
	 */
	private int checksumCRC32(byte[] addr, int nbytes) {
		CRC32 objCRC32 = new CRC32();
		objCRC32.update(addr,0, nbytes);
		return((int) objCRC32.getValue());
	}
}
