/*
 * Removes and reads comma-separated secret key lines in key files while holding a file lock.
 * removeSecKeys takes an exclusive lock on each file in SecretKeyConstants.m_KeyFileNames, keeps
 * the non-empty lines that do not start with the given product key, truncates the file and writes
 * the kept lines back. readSecretKeys takes a shared lock on one file and maps the text before
 * each line's first comma to the text after it. I/O and security failures are logged and rethrown
 * as SecretKeyWriteException (code 5982) or SecretKeyReadException (code 5981).
 */
package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;

public class SecretKeyFileAccess {

	/** The class name */
	private static final String CLASS = SecretKeyFileAccess.class.getName();

	/** The messages handler for the package */
	private static final MessageImpl MESSAGES;

	/** The Logger object for the class */
	private static final Logger LOG;

	/** The package name */
	private static final Package PACKAGE = SecretKeyFileAccess.class.getPackage();

	static {
		// PACKAGE's initializer comes earlier in the text than this block, so PACKAGE is already
		// set when the message source is looked up.
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		LOG = Logger.getLogger(CLASS);
	}

	/** 
	 * removeSecKeys
	 * @param strEncProductKey - String, Encrypted Product key for which secret key data needs
	 * 							 to be cleaned from the key file
	 * @throws SecretKeyWriteException
	 */
	public static void removeSecKeys(String strEncProductKey) throws SecretKeyWriteException {

		String methodName = "removeSecKeys";

		// Files are handled one at a time, so a failure stops the loop with earlier files already
		// rewritten and later ones untouched.
		for (String strSecKeyFileName  : SecretKeyConstants.m_KeyFileNames) {
			ArrayList<String> secKeysToFile = new ArrayList<String>();
			RandomAccessFile secKeyFile = null;
			FileLock lock1 = null;
			try {
				// Mode "rw" creates the file when it does not exist, so a missing file ends up
				// empty, not as an error.
				secKeyFile = new RandomAccessFile(strSecKeyFileName, "rw");
				FileChannel fChannel = secKeyFile.getChannel();
				// The exclusive lock covers only bytes 0 to getFileLockSize() and blocks until any
				// shared lock held by readSecretKeys is released.
				lock1 = fChannel.lock(0, ConfigurationManager.getFileLockSize(), false);
				String strInputLine = null;
				secKeyFile.seek(0);

				// Prefix matching drops every line that starts with the key, so a key "AB" also
				// removes lines for a key "ABC"; empty lines are dropped too.
				while ((strInputLine = secKeyFile.readLine()) !=null) {
					if ((strInputLine.length() > 0) && (strInputLine.startsWith(strEncProductKey) == false))
						secKeysToFile.add(strInputLine);
				}   
				// Set file length to 0
				secKeyFile.setLength(0);
				// Truncating before rewriting ensures no bytes of the old, longer content remain
				// after the shorter rewrite.
				secKeyFile.seek(0);
				int numKeys = secKeysToFile.size();

				for (int i = 0; i < numKeys; i++) {
					// Each kept line is preceded by NEW_LINE, so the rewritten file begins with a
					// line break and has no trailing one.
					secKeyFile.writeBytes(Constants.NEW_LINE + secKeysToFile.get(i) );
				}
				// Release the file lock explicitly.
				if(!NullUtils.isNull(lock1) && lock1.isValid())
					lock1.release();

				LOG.debug(methodName, "All remaining secret keys are written back to file : " + strSecKeyFileName);
			} catch (SecurityException securityException) {
				LOG.error(methodName, "Secret Key Write Access Denied", securityException.getMessage());
				// Both failure kinds map to the same code and message, so callers cannot tell them
				// apart.
				throw new SecretKeyWriteException(5982, MESSAGES.getMessage("exception.seckey.write"));
			} catch (IOException ioExce) {
				LOG.error(methodName, "Error writing Secret Key info", ioExce);
				throw new SecretKeyWriteException(5982, MESSAGES.getMessage("exception.seckey.write"));
			} finally {
				try {
					// Closing the file also closes its channel, which releases the lock if an
					// exception skipped the explicit release.
					if (!NullUtils.isNull(secKeyFile))
						secKeyFile.close();
				} catch (Exception exc) {
					LOG.error(methodName, "IO Error closing stream handle for SecretKey file:");
				}
			}
		}
	}

	/** 
	 * readSecretKeys
	 * @param strSecKeyFileName - String, the file from which the secret key needs to be read
	 * @return HashMap<String, String>
	 * @throws SecretKeyReadException
	 */
	public static HashMap<String, String> readSecretKeys(String strSecKeyFileName) throws SecretKeyReadException {
		HashMap<String, String> hmSecretKeysValues = new HashMap<String, String>();

		FileInputStream fis = null;
		BufferedReader bufReader = null;
		String strKey = null;
		String strValue = null;
		String strInputLine = null;
		String methodName = "readSecretKeys";
		try {
			FileLock lock = null;
			try {	
				LOG.debug(methodName, "Opening InputStream for - " + strSecKeyFileName);
				// A missing file is reported with code 5981 and a fixed text, not a message from
				// the bundle.
				fis = new FileInputStream(strSecKeyFileName);
				bufReader = new BufferedReader(new InputStreamReader(fis));
				FileChannel fChannel = fis.getChannel();
				LOG.info(methodName, "File lock size is, " + ConfigurationManager.getFileLockSize());
				// A FileInputStream channel is read-only, so only a shared lock can be taken here;
				// it lets readers overlap but excludes removeSecKeys.
				lock = fChannel.lock(0L, ConfigurationManager.getFileLockSize(), true);
			} catch (FileNotFoundException fnfe) {
				LOG.debug(methodName, "Secret Key File: " + " not found", fnfe.getMessage());
				throw new SecretKeyReadException(5981, "Secret Key File not found");
			} catch (SecurityException secExc) {
				LOG.error(methodName, "Secret Key Read Access Denied", secExc.getMessage());
				throw new SecretKeyReadException(5981, MESSAGES.getMessage("exception.seckey.readaccess.failed")) ;
			}

			while ((strInputLine = bufReader.readLine()) != null) {

				// Parse the secret key read and put it in the HashMap 
				int index = -1;

				// Only the first comma splits the line: "K1,a,b" gives key "K1" and value "a,b"; a
				// later line with the same key overwrites the earlier value.
				index = strInputLine.indexOf(",");
				if (index == -1) {
					LOG.debug(methodName, "Invalid tokens in secretKey: ", strInputLine);
					continue;
				}
				strKey = strInputLine.substring(0, index);
				index += ",".length();
				strValue = strInputLine.substring(index);
				LOG.debug(methodName, "Tokens" + " in the SecretKey: " + strKey + ", " + strValue);

				hmSecretKeysValues.put(strKey, strValue);
			}

			LOG.debug(methodName, "Closing InputStream for - " + strSecKeyFileName);
			// Release the file lock explicitly
			if (!NullUtils.isNull(lock))
				lock.release();
			bufReader.close();
			fis.close();
		} catch (IOException e) {
			// Any read or close error aborts the whole file; no partial map is returned.
			LOG.error(methodName, e.getMessage(),e);
			// Read of 1 file failed, so abort 
			throw new SecretKeyReadException(5981, MESSAGES.getMessage("exception.seckey.read.fail")) ;
		} finally {
			try {
				if (!NullUtils.isNull(bufReader))
					bufReader.close();
				if (!NullUtils.isNull(fis))
					fis.close();
			} catch (IOException IOExce) {
				LOG.error(methodName, "IO Error closing stream handle for SecretKey file:", IOExce.toString());
			}
			// A file with no comma-separated lines yields an empty map, not an exception, and this
			// only logs it.
			if (hmSecretKeysValues.isEmpty() == true) {
				LOG.debug(methodName, "Instant On license keys not found", "Either not installed or deleted");
			}
		}
		return hmSecretKeysValues;
	}
}
