package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * This class builds license instances from the license strings held by a license data source.
 * 
 */
public class LicenseFactory
{

	/**
	 * Messages and logger are created once per class load in the static block below.
	 */
	private static final Package PACKAGE = LicenseFactory.class.getPackage();
	private static final MessageImpl MESSAGES;
	private static final Logger LOG;
	private static final String CLASS = LicenseFactory.class.getName();

	static
	{
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		LOG = Logger.getLogger(CLASS);
	}

	/**
	 * This method returns an ArrayList of all the licenses in the given data source. This method
	 * traverses through all the license strings without special characters and tries to decrypt
	 * the individual licenses. Only the licenses that can be decrypted are returned.
	 * 
	 * @param licDS
	 *            the data source to read the license strings from
	 * @return <tt>ArrayList<License></tt> the valid licenses contained in the data source.
	 * @throws DataSourceNotFoundException
	 * @throws LicenseConstructException
	 * @throws DataSourcePersistException
	 */

	public static ArrayList<License> getLicenses(LicenseDataSource licDS) throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException
	{
		ArrayList<License> lics = new ArrayList<License>();
		ArrayList<String> nonLicString = new ArrayList<String>();
		// The data source lock is held only while the raw strings are read. Building the set drops
		// strings that are exactly equal, so a line repeated in the source is parsed once.
		licDS.lockDataSource(true);
		// instantiate a Set that takes care of duplicate entries
		HashSet licStringHS = new HashSet(licDS.getLicenses());
		licDS.releaseDataSource();
		// converting output in HashSet to array
		String[] licString = (String[]) licStringHS.toArray(new String[0]);
		ArrayList<String> licArray = new ArrayList<String>();
		for (String element : licString)
		{
			// Strings with special characters are dropped here without being decrypted or
			// reported.
			if (!LicenseUtility.doesLicenseContainsSpecialChar(element))
			{
				licArray.add(element);
			}
		}

		// adding valid License to lics list and invalid ones to nonLicString

		boolean isDuplicate = false;
		for (String element : licArray)
		{
			LOG.info("getLicenses", "String from License Data Source :" + element.toString());
			// The set only removes identical strings. This also asks LicenseUtility whether an
			// already accepted license matches the entry.
			isDuplicate = LicenseUtility.doesLicenseListContainsLicense(lics, element);
			if (!isDuplicate)
			{
				License newLic = new License(element.toString());
				try
				{
					// Only entries that decrypt without InvalidLicenseException are added to the
					// result.
					newLic.decrypt();
					lics.add(newLic);
				}
				catch (InvalidLicenseException e)
				{
					nonLicString.add(element);
				}
			}
		}
		LOG.info("getLicenses", "Total number of Licenses from Data Source :" + lics.size());

		return lics;
	}

	/**
	 * Returns the entries that fail to decrypt, each marked LICENSE_DEACTIVATED. There is no
	 * special-character filter here, so such strings are also returned if they fail. An empty
	 * source gives an empty list.
	 */
	public static ArrayList<License> getNonLicenseEntry(LicenseDataSource licDS) throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException
	{
		ArrayList<License> nonLicString = new ArrayList<License>();
		licDS.lockDataSource(true);
		// instantiate a Set that takes care of duplicate entries
		HashSet licStringHS = new HashSet(licDS.getLicenses());
		licDS.releaseDataSource();
		// converting output in HashSet to array
		String[] licString = (String[]) licStringHS.toArray(new String[0]);
		// entries that cannot be decrypted are flagged as deactivated and collected in nonLicString

		for (String element : licString)
		{
			License newLic = new License(element.toString());
			try
			{
				newLic.decrypt();
			}
			catch (InvalidLicenseException e)
			{
				newLic.setSyncFlag(Constants.LICENSE_DEACTIVATED);
				nonLicString.add(newLic);
			}
		}

		return nonLicString;
	}

	/**
	 * Constructs an object of the license class from the license string and decrypts it.
	 * 
	 * @param encryptedLicString
	 * @return License
	 * @throws LicenseConstructException
	 *             if the license string cannot be decrypted
	 */

	public static License constructLicFromString(String encryptedLicString) throws LicenseConstructException
	{
		License newLic = new License(encryptedLicString);
		try
		{
			newLic.decrypt();
		}
		catch (InvalidLicenseException e)
		{
			// Any decryption failure becomes code 1012. The InvalidLicenseException is not
			// attached as the cause.
			throw new LicenseConstructException(1012,
					MESSAGES.getFormattedMessage("exception.invalid.password", "password value is not decryptable"));
		}

		return newLic;
	}
}
