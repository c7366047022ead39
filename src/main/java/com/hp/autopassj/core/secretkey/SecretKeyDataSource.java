package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;

import java.util.HashMap;

/**
 * The Class SecretKeyDataSource. Interface to store and retrieve the secret key
 * file information.
 */
public abstract class SecretKeyDataSource {

	/**
	 * Read {@linkplain SecretKey} from DataSource.
	 *
	 * @return the hash map
	 * @throws SecretKeyReadException
	 *             the secret key read exception
	 */
	public abstract HashMap<String, String> readSecretKeys() throws SecretKeyReadException;

	/**
	 * Writes {@linkplain SecretKey} to DataSource.
	 *
	 * @param secKeyValues
	 *            the secret KeyValue
	 * @throws SecretKeyWriteException
	 *             the secret key write exception
	 * @throws SecretKeyReadException the secret key read exception
	 */
	public abstract void writeSecretKeys(HashMap<String, String> secKeyValues)
			throws SecretKeyWriteException, SecretKeyReadException;

	/**
	 * Checks if is secret key modified.
	 *
	 * @return true, if is secret key modified
	 */
	public abstract boolean isSecretKeyModified();

}
