package com.hp.autopassj.core.enforce;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.enforce.engine.RuleEngine;
import com.hp.autopassj.core.license.Enabler;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.CryptoErrorDetails;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.LicenseEnforceException;
import com.hp.autopassj.exception.core.RuleEngineException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Enforcer {

	private static final Package PACKAGE = Enforcer.class.getPackage();
	private static final String CLASS = Enforcer.class.getName();

	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * MessageImpl instance loaded with the messages of this package
	 */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private SecretKey m_secretKey;
	private int m_featureId;
	private String m_featureVersion;

	/**
	 * SetSecretKey is called to register the passed secret key with the enforcer.
	 * 
	 * @param	argSecretKey	Secret key object
	 * @param	argFeatureId	Feature ID asociated with the Secret Key
	 * @param	argFeatureVersion Feature Version associated with the Secret Key 	
	 */
	private void setSecretKey(SecretKey argSecretKey, int argFeatureId, String argFeatureVersion) {

		m_featureId = argFeatureId;
		m_featureVersion = argFeatureVersion;
		m_secretKey = argSecretKey;

	}

	/**
	 * This method is used to get the SecretKey for the given feature id and feature version associated.
	 * It uses SecretKeyStore to retrieve SecretKeys.
	 * 
	 * @param argFeatureId		FeatureID for which secret key to be returned
	 * @param argFeatureVersion FeatureVersion for which secret key to be returned	
	 * @return	SecretKey object
	 * @throws 	LicenseEnforceException 
	 */
	private SecretKey getSecretKey(int argFeatureId, String argFeatureVersion) throws LicenseEnforceException {
		SecretKey secretKey = null;
		// The cached key is reused only when both the feature ID and the version match the last
		// lookup. argFeatureVersion must not be null.
		if (m_secretKey == null || m_featureId != argFeatureId || !argFeatureVersion.equals(m_featureVersion)) {
			try {
				SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore();
				secretKey = null;
				m_featureId = argFeatureId;
				m_featureVersion = argFeatureVersion;
				secretKey = secretKeyStore.getSecretKey(argFeatureId, argFeatureVersion);
				m_secretKey = secretKey;
			} catch ( AutopassJException argException ) {
				throw new LicenseEnforceException(argException.getAutopassJErrorDetails());
			} catch ( CryptoException argCryptoException ) {
				//LicenseEnforceException - Crypto Exception while fetching Secret Key
				throw new LicenseEnforceException(getErrorDetailsFromCrypto(argCryptoException));
			}
		}
		return m_secretKey;
	}

	/**
	 * 
	 * @param argProductContext	ProductID i.e. Product specific name
	 * @param argExplicit		boolean type to define either explicit or implicit feature
	 * @param argLock			type of lock  
	 * @return					list of all the licenses can be allowed to use
	 * @throws 	LicenseEnforceException,DataSourceNotFoundException, DataSourcePersistException,LicenseConstructException 	
	 */
	public ArrayList<License> getAllAggregatedLicenses(final String argProductContext, final boolean argExplicit, final Lock argLock)
			throws LicenseEnforceException, DataSourceNotFoundException, DataSourcePersistException, LicenseConstructException {

		HashMap<String, License> tempLicenses;
		ArrayList<License> finalLicenses = null;
		final ArrayList<License> aggregatedLicenses = new ArrayList<License>();
		ArrayList<License> aggregatedExplicitLicenses = new ArrayList<License>();
		ProductDefinition productDefinition = null;
		// This overload evaluates the licenses as of the current time.
		final Date ExpDate = new Date();

		productDefinition = getProductDefinition(argProductContext);

		if (productDefinition != null) {

			LOG.info(CLASS, "productDefinition is not null");

			try {
				tempLicenses = LicenseUtility.getLicenses(productDefinition);

				if (NullUtils.isNull(tempLicenses) || tempLicenses.isEmpty()) {
					throw new LicenseEnforceException(5997, "No product specific license is found in the License File");
				}
			} catch (LicenseNotFoundException LicExcpObj) {
				//LicenseEnforceException - It is converted in to Enforcer specific exception as Enforce methods should not throw any other exception other than LicenseEnforceException 
				throw new LicenseEnforceException(LicExcpObj.getAutopassJErrorDetails());
			}

			final HashMap<String, License> licenses = new HashMap<String, License>();

			// The setters called below act on these new License objects, not on the ones held in
			// the map from LicenseUtility.getLicenses.
			for (final Map.Entry<String, License> entry : tempLicenses.entrySet()) {
				final License tempLicense = new License(entry.getValue());
				licenses.put(entry.getKey(), tempLicense);
			}

			//Call getAllExplicitAggregatedLicenses() by passing Product Definition and the copied licenses
			aggregatedExplicitLicenses = getAllExplicitAggregatedLicenses(productDefinition, licenses, argLock, ExpDate);

			RuleEngine ruleEngine = new RuleEngine();

			try {
				// The rule engine receives every aggregated license. The explicit or implicit
				// filtering only happens in the loop below.
				finalLicenses = ruleEngine.getFinalLicenses(productDefinition, aggregatedExplicitLicenses);
			} catch (RuleEngineException RuleEngExcpObj) {
				//LicenseEnforceException - converted in to LicenseEnforceException
				throw new LicenseEnforceException(RuleEngExcpObj.getAutopassJErrorDetails());
			}
			final int size = finalLicenses.size();

			LOG.debug("getAllAggregatedLicenses", "Size of Lics from Rule Engine: " + size);

			License license;
			Feature feature;

			int count;            
			final List<String> nodeTypeList = productDefinition.getNodeType();
			// The first node type entry must parse as an int. An empty list or a non-numeric entry
			// throws here.
			final int nodeType = Integer.parseInt(nodeTypeList.get(0));

			for (count = 0; count < size; count++) {
				license = finalLicenses.get(count);

				LOG.debug("getAllAggregatedLicenses", "Processing the license: " + license.getFeatureID() + ":" + license.getFeatureVersion());

				// Only the lock field that matches the node type is kept. Node type 1 keeps the IP
				// address, 2 keeps the host ID and 4 keeps the device ID, and the other fields are
				// blanked.
				if (nodeType != 1) {
					license.setIPAddress("");  
				}

				if (nodeType != 2) {
					license.setHostID("");  
				}

				if (nodeType != 4) {
					license.setDeviceID("");  
				}

				// A license whose feature is not in the product definition yields null here and is
				// left out of the result.
				feature = ProductDefinitionUtility.getFeature(productDefinition, license.getFeatureID());

				//Only licenses whose feature is defined in the product definition are reported.
				if (!NullUtils.isNull(feature)) {
					if (argExplicit) {
						//explicit feature
						if (feature.isExplicit()) {
							if (ProductDefinitionUtility.isIOFeature(productDefinition, feature.getFeatureID())) {
								// Licenses of IO features are reported with password type 0.
								license.setPasswordType(0);
							}
							license.setFeatureDescription(feature.getFeatureDescription());

							LOG.debug("getAllAggregatedLicenses", "Adding the license: " + license.getFeatureID() + ":" + license.getFeatureVersion());
							LicenseUtility.setExpiryDateToMidnight(license);

							aggregatedLicenses.add(license);
						} 
					} else {
						//implicit feature - only that feature is there in the list
						// which is marked as reportable
						if (!feature.isExplicit() && feature.isReportable()) {
							if (ProductDefinitionUtility.isIOFeature(productDefinition, feature.getFeatureID())) {
								license.setPasswordType(0);
							}
							LicenseUtility.setExpiryDateToMidnight(license);
							aggregatedLicenses.add(license);
						} 
					}
				}
			}
		} else {
			throw new LicenseEnforceException(7004,
					MESSAGES.getFormattedMessage("exception.pdf.builder.failed", "PDF Object is empty"));
		}

		return aggregatedLicenses;
	}

	/**
	 * Same as the overload above, but the licenses are evaluated as of ExpDate instead of the
	 * current time.
	 */
	public ArrayList<License> getAllAggregatedLicenses(String argProductContext, boolean argExplicit, Lock argLock, Date ExpDate) throws LicenseEnforceException, DataSourceNotFoundException, DataSourcePersistException, LicenseConstructException {
		HashMap<String, License> tempLicenses;
		ArrayList<License> finalLicenses = null;

		final ArrayList<License> aggregatedLicenses = new ArrayList<License>();

		ArrayList<License> aggregatedExplicitLicenses = new ArrayList<License>();

		ProductDefinition productDefinition = null;

		//getting Product definition for Product level information. 
		//Using the product definition and the licenses of the License file, we call
		//getAllExplicitAggregatedLicenses() routine for getting the Explicit Aggregated Features.

		productDefinition = getProductDefinition(argProductContext);

		if (productDefinition != null) {

			LOG.info(CLASS, "productDefinition is not null");

			try {
				tempLicenses = LicenseUtility.getLicenses(productDefinition);

				if (NullUtils.isNull(tempLicenses) || tempLicenses.isEmpty()) {
					throw new LicenseEnforceException(5997, "No product specific license is found in the License File");
				}
			} catch (LicenseNotFoundException LicExcpObj) {
				//LicenseEnforceException - It is converted in to Enforcer specific exception as Enforce methods should not throw any other exception other than LicenseEnforceException 
				throw new LicenseEnforceException(LicExcpObj.getAutopassJErrorDetails());
			}

			final HashMap<String, License> licenses = new HashMap<String, License>();

			for (final Map.Entry<String, License> entry : tempLicenses.entrySet()) {
				final License tempLicense = new License(entry.getValue());
				licenses.put(entry.getKey(), tempLicense);
			}

			//Call getAllExplicitAggregatedLicenses() by passing Product Definition and the copied licenses
			aggregatedExplicitLicenses = getAllExplicitAggregatedLicenses(productDefinition, licenses, argLock, ExpDate);

			RuleEngine ruleEngine = new RuleEngine();

			try {
				finalLicenses = ruleEngine.getFinalLicenses(productDefinition, aggregatedExplicitLicenses);
			} catch (RuleEngineException RuleEngExcpObj) {
				//LicenseEnforceException - converted in to LicenseEnforceException
				throw new LicenseEnforceException(RuleEngExcpObj.getAutopassJErrorDetails());
			}

			final int size = finalLicenses.size();

			LOG.debug("getAllAggregatedLicenses", "Size of Lics from Rule Engine: " + size);

			License license;
			Feature feature;

			int count;            
			final List<String> nodeTypeList = productDefinition.getNodeType();
			final int nodeType = Integer.parseInt(nodeTypeList.get(0));

			for (count = 0; count < size; count++) {
				license = finalLicenses.get(count);

				LOG.debug("getAllAggregatedLicenses", "Processing the license: " + license.getFeatureID() + ":" + license.getFeatureVersion());

				if (nodeType != 1) {
					// See the matching step in the overload above: only the lock field matching
					// the node type is kept.
					license.setIPAddress("");  
				}

				if (nodeType != 2) {
					license.setHostID("");  
				}

				if (nodeType != 4) {
					license.setDeviceID("");  
				}

				feature = ProductDefinitionUtility.getFeature(productDefinition, license.getFeatureID());

				//Only licenses whose feature is defined in the product definition are reported.
				if (!NullUtils.isNull(feature)) {
					//explicit feature
					if (argExplicit) {
						if (feature.isExplicit()) {
							if (ProductDefinitionUtility.isIOFeature(productDefinition, feature.getFeatureID())) {
								license.setPasswordType(0);
							}
							license.setFeatureDescription(feature.getFeatureDescription());

							LOG.debug("getAllAggregatedLicenses", "Adding the license: " + license.getFeatureID() + ":" + license.getFeatureVersion());
							//Make the clock time to Zero for the expiration of the license.
							LicenseUtility.setExpiryDateToMidnight(license);

							aggregatedLicenses.add(license);
						} 
					} else {
						//implicit feature - only that feature is there in the list
						// which is marked as reportable
						if (!feature.isExplicit() && feature.isReportable()) {
							if (ProductDefinitionUtility.isIOFeature(productDefinition, feature.getFeatureID())) {
								license.setPasswordType(0);
							}
							//Make the clock time to Zero for the expiration of the license.
							LicenseUtility.setExpiryDateToMidnight(license);
							aggregatedLicenses.add(license);
						} 
					}
				}
			}
		} else {
			throw new LicenseEnforceException(7004,
					MESSAGES.getFormattedMessage("exception.pdf.builder.failed", "PDF Object is empty"));
		}

		return aggregatedLicenses;
	}
	/**
	 * This method is used to return the Product definition object associated with the product id
	 * @param argProductContext	ProductID i.e. Product specific name
	 * @return Product definition object
	 */
	private ProductDefinition getProductDefinition(String argProductContext) {
		return ConfigurationManager.getProductDefinitionStore().getProductDefinition(argProductContext);
	}

	/**
	 * This method is used to get explicit aggregated license list. A HashMap keyed by featureID:featureVersion
	 * keeps one license per feature; capacities are summed for aggregatable features.
	 * 
	 * @param	argProductDefinition
	 * @param	argLicenses
	 * @param	argLock			
	 * @param	ExpDate
	 * @return 	list of explicit aggregated license file
	 * @throws 	LicenseEnforceException
	 */
	private ArrayList<License> getAllExplicitAggregatedLicenses(ProductDefinition argProductDefinition, HashMap<String, License> argLicenses, Lock argLock, Date ExpDate) throws LicenseEnforceException {

		final ArrayList<License> aggregatedExplicitLicenses = new ArrayList<License>();

		final HashMap<String, License> aggregatedLicenses = new HashMap<String, License>();

		for (final License license : argLicenses.values()) {
			License finalLicense = license;

			//The key is featureID:featureVersion
			final int tempLicenseFeatureID = license.getFeatureID();
			final String tempLicenseFeatureVersion = license.getFeatureVersion();
			final int tempLicensePasswordType = license.getPasswordType();

			final String key = tempLicenseFeatureID + ":" + tempLicenseFeatureVersion;

			try {
				// A license that fails validation is skipped unless its password type is 0. Type 0
				// licenses go on to the secret key handling below even when invalid.
				if (!LicenseUtility.validate(argProductDefinition, license, argLock, ExpDate) && tempLicensePasswordType != 0) {
					continue;
				}
			} catch (LicenseValidationException obj) {
				//Invalid licenses are skipped unless they are IO licenses.
				if (tempLicensePasswordType != 0) {
					continue;
				}
			}

			// Password type 0 licenses need a secret key, whose used-day count and installation
			// date drive the IO figures computed below.
			if (tempLicensePasswordType == 0) {
				//If we have the Secret Key, it means FirstUse has already happened and
				//we proceed with the License enforcement.
				//Else, if FirstUse is not allowed, we need not process anything else.
				//If FirstUse is allowed, then FirstUse gets started now
				//by creating the Secret Key.

				SecretKey secretKey = null;
				SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore();

				try {
					secretKey = secretKeyStore.getSecretKey(tempLicenseFeatureID, tempLicenseFeatureVersion);
					// Records the key with its feature ID and version, so a later getSecretKey
					// call for the same pair returns it without going back to the store.
					setSecretKey(secretKey, tempLicenseFeatureID, tempLicenseFeatureVersion);

					try {
						if (!LicenseUtility.validate(argProductDefinition, license, argLock, ExpDate)) {
							//Even if FirstUse started, the license is not valid.
							//So need not process such a license. Move to the next license. 
							setLicenseDetails(license, secretKey, ExpDate);

							LOG.debug("getAllExplicitAggregatedLicenses", "Secret Keys present and license invalid.");

							continue;
						}
					} catch (LicenseValidationException obj) {
						LOG.debug("getAllExplicitAggregatedLicenses", "Secret Keys present and license invalid.");
						continue;
					}

				} catch (SecretKeyException obj) {
					//Check for the FirstUse property whether to start
					//secret key generation or move on.
					try {
						// With FirstUse disabled, a type 0 license without a secret key is skipped
						// and no key is created.
						if (!argProductDefinition.isIOFirstUse()) {
							LOG.debug("getAllExplicitAggregatedLicenses", "FirstUse is false and secret keys missing.");
							continue;
						}
						final Calendar argCalenderdate = new GregorianCalendar();
						argCalenderdate.setTime(ExpDate);
						argCalenderdate.set(Calendar.HOUR_OF_DAY, 0);
						argCalenderdate.set(Calendar.MINUTE, 0);
						argCalenderdate.set(Calendar.SECOND, 0);
						argCalenderdate.set(Calendar.MILLISECOND, 0);
						final Calendar todayCalenderdate = new GregorianCalendar();
						todayCalenderdate.set(Calendar.HOUR_OF_DAY, 0);       
						todayCalenderdate.set(Calendar.MINUTE, 0);
						todayCalenderdate.set(Calendar.SECOND, 0);
						todayCalenderdate.set(Calendar.MILLISECOND, 0);
						//The passed date is treated as the current date,
						//so it has to be equal to today.
						if (!argCalenderdate.equals(todayCalenderdate)) {
							LOG.debug("getAllExplicitAggregatedLicenses", " Passed date is not current date.So Secret key can't be created.");
							continue;
						}

						LOG.debug("getAllExplicitAggregatedLicenses", "IO is activated during the first use of the product.");

						//a secret key gets created, the first time we got a FirstUse.
						secretKeyStore.createSecretKey(tempLicenseFeatureID, tempLicenseFeatureVersion, new SecretKey());

						//retrieve the created secret key.
						secretKey = secretKeyStore.getSecretKey(tempLicenseFeatureID, tempLicenseFeatureVersion);
						setSecretKey(secretKey, tempLicenseFeatureID, tempLicenseFeatureVersion);

					} catch (SecretKeyException SecKeyExcpObj) {
						//LicenseEnforceException - It is converted in Enforcer specific exception as Enforcer should throw exceptions only on LicenseEnforceException
						throw new LicenseEnforceException(SecKeyExcpObj.getAutopassJErrorDetails());
					} catch (CryptoException CryptoExcpObj) {
						//LicenseEnforceException - CryptoException will be thrown by getSecretKey() and it is converted in to EnforcerException
						throw new LicenseEnforceException(getErrorDetailsFromCrypto(CryptoExcpObj));
					}
				} catch (CryptoException CryptoExcpObj) {
					//LicenseEnforceException - CryptoException will be thrown by getSecretKey() and it is converted in to EnforcerException
					throw new LicenseEnforceException(getErrorDetailsFromCrypto(CryptoExcpObj));
				}
				int iUsed = secretKey.getUsedDayCount();
				final Calendar today = new GregorianCalendar();
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);

				final Calendar argCalender = new GregorianCalendar();
				argCalender.setTime(ExpDate);
				argCalender.set(Calendar.HOUR_OF_DAY, 0);
				argCalender.set(Calendar.MINUTE, 0);
				argCalender.set(Calendar.SECOND, 0);
				argCalender.set(Calendar.MILLISECOND, 0);

				final long lSecTillToday = today.getTime().getTime() / 1000;
				final long lSecTillArgDate = argCalender.getTime().getTime() / 1000;

				// Whole days from today's midnight to the passed date's midnight. A passed date 3
				// days ahead gives 3, one 2 days back gives -2. Adding it to the stored used-day
				// count gives the days used as of the passed date rather than as of today.
				final int iTemp1 = (int) ((lSecTillArgDate - lSecTillToday) / 86400);
				iUsed += iTemp1;
				final Calendar DateOfInstallationCalender = secretKey.getDateOfInstallation();
				DateOfInstallationCalender.set(Calendar.HOUR_OF_DAY, 0);
				DateOfInstallationCalender.set(Calendar.MINUTE, 0);
				DateOfInstallationCalender.set(Calendar.SECOND, 0);
				DateOfInstallationCalender.set(Calendar.MILLISECOND, 0);
				//A passed date before both the installation date and today is not valid.
				if (argCalender.before(DateOfInstallationCalender) && argCalender.before(today)) {
					LOG.debug("getAllExplicitAggregatedLicenses", MESSAGES.getMessage("exception.passed.date.not.valid"));
					continue;
				}

				// Example: IODuration 30, stored used count 10, passed date 3 days ahead gives
				// iUsed 13 and 17 days remaining. The extended expiry is then the passed date's
				// midnight plus 17 days. The value goes negative once the used days exceed the
				// duration.
				final int remainingIODays = license.getIODuration() - iUsed;

				argCalender.add(Calendar.DATE, remainingIODays);

				license.setExtExpiryDate(argCalender.getTimeInMillis() / 1000);
				license.setIODaysRemaining(remainingIODays);
				license.setIOStartDate(secretKey.getDateOfInstallation().getTimeInMillis() / 1000);
			}

			final Feature feature = ProductDefinitionUtility.getFeature(argProductDefinition, tempLicenseFeatureID);
			// Every license reaching this point must have its feature ID defined in the product
			// definition, because the feature returned here is dereferenced without a null check.
			if (feature.isAggregation() && aggregatedLicenses.containsKey(key)) {

				final License tmpLicense = aggregatedLicenses.get(key);
				// Capacities are summed whichever license is kept. For example, 5 and 3 give the
				// kept license a capacity of 8.
				final int aggrCapacity = license.getCapacity() + tmpLicense.getCapacity();

				// If neither license has password type 1, the current license is kept unless it
				// expires later than the one already in the map. If only the current one has type
				// 1, the one already in the map is kept. In every other case the current license
				// is kept.
				if (license.getPasswordType() != 1 && tmpLicense.getPasswordType() != 1) {

					//Neither license has password type 1: the license already in the list
					//is kept when the current one expires later.

					if (license.getExtExpiryDate() > tmpLicense.getExtExpiryDate()) {
						finalLicense = tmpLicense;
					}

				} else if (license.getPasswordType() == 1 && tmpLicense.getPasswordType() != 1) {
					//The license in the list is kept when only the current one has password type 1.
					finalLicense = tmpLicense;
				}

				finalLicense.setCapacity(aggrCapacity);
				final int lockType = Integer.parseInt(argProductDefinition.getNodeType().get(0));

				// With node type 1, licenses aggregated from different IP addresses are reported
				// with the IP address "multiple".
				if (lockType == 1 && !license.getIPAddress().equals(tmpLicense.getIPAddress())) {
					finalLicense.setIPAddress("multiple");  
				}
			}
			//the filtering is taken care at the final step.
			aggregatedLicenses.remove(key);
			// This leaves exactly one license per featureID:featureVersion. For a feature without
			// aggregation, a later license in map iteration order replaces an earlier one with the
			// same key.
			aggregatedLicenses.put(key, finalLicense);
		}

		for (final License explicitLicense : aggregatedLicenses.values()) {
			aggregatedExplicitLicenses.add(explicitLicense);
		}

		return aggregatedExplicitLicenses;
	}

	/**
	 * This method is used to convert object of CryptoException to ErrorDetails
	 * @param argCryptoExcption
	 * @return	ErrorDetails
	 */
	public ErrorDetails getErrorDetailsFromCrypto(CryptoException argCryptoExcption) {
		// Only the error code, error message and custom message are carried over.
		final CryptoErrorDetails cryptoErrorDetails = argCryptoExcption.getAutopassJErrorDetails();
		final ErrorDetails errorDetails = new ErrorDetails();
		errorDetails.setErrorCode(cryptoErrorDetails.getErrorCode());
		errorDetails.setErrorMessage(cryptoErrorDetails.getErrorMessage());
		errorDetails.setCustomMessage(cryptoErrorDetails.getCustomMessage());
		return errorDetails;
	}

	/**
	 * This method is used to list out all the existing enabling license associated with feature.
	 * 
	 * @param tempLicenses
	 * @param explicitLicenseEnablers
	 * @param argDate
	 * @return list of enablers whose licenses all exist
	 */
	private List<Enabler> getAllExistingExplicitEnabler(final Map<String, License> tempLicenses, final List<String> explicitLicenseEnablers, final Date argDate) {

		final List<Enabler> enablerList = new ArrayList<Enabler>();
		Enabler enabler;
		final RuleEngine ruleEngine = new RuleEngine();
		StringTokenizer tokens = null;
		String token = null;

		boolean isFeatureExists = false;
		int featureID;
		String featureVersion = null;
		License tempLicense;

		//Each enabler is a comma separated list of rule keys (featureID:featureVersion).
		//An enabler exists only if there is a license for every one of its keys.
		for (final String tempEnabler : explicitLicenseEnablers) {

			// Each enabler string is split on commas, and every token is matched against the rule
			// key of the licenses.
			tokens = new StringTokenizer(tempEnabler, ",");
			enabler = new Enabler(tempEnabler);

			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();

				isFeatureExists = false;

				for (final Map.Entry<String, License> entry : tempLicenses.entrySet()) {
					tempLicense = new License(entry.getValue());

					featureID = tempLicense.getFeatureID();
					featureVersion = tempLicense.getFeatureVersion();

					// Only the first license whose rule key matches the token is stored for that
					// token.
					if (token.equals(ruleEngine.getRuleKey(Integer.toString(featureID), featureVersion))) {
						isFeatureExists = true;

						//process the license if it is a IO feature.
						if (tempLicense.isIOLicense()) {
							try {
								// Any failure while computing the IO figures is ignored, and the
								// license is stored without them.
								setLicenseDetails(tempLicense, getSecretKey(featureID, featureVersion), argDate);
							} catch (Exception obj) {
								//The license is added without the IO details.
							}
						}

						enabler.putLicense(token, tempLicense);
						break;
					}
				}

				// the requested feature has no license, so this enabler
				// is aborted here and we go to the next enabler.
				if (!isFeatureExists) {
					break;
				}
			}
			// An enabler is added only when every one of its tokens was matched to a license.
			if (isFeatureExists) {
				enablerList.add(enabler);
			}
		}

		return enablerList;
	}

	/**
	 * 
	 * @param argProductContext		productID specific to the product
	 * @param argFeatureID			feature ID associated with feature
	 * @param argFeatureVersion		feature version assoctad with feature
	 * @param argLock				type of lock 
	 * @param ExpDate				date for which the feature is evaluated
	 * @return						ProductFeature describing the feature
	 * @throws 						LicenseEnforceException,DataSourceNotFoundException ,DataSourcePersistException,LicenseConstructException
	 */
	public ProductFeature getProductFeature(final String argProductContext, final int argFeatureID, final String argFeatureVersion, final Lock argLock, final Date ExpDate)
			throws LicenseEnforceException, DataSourceNotFoundException, DataSourcePersistException, LicenseConstructException {
		// A version of "X", compared without regard to case, matches any version on either side.
		// All other versions must match exactly.
		final String versionX = "X";
		ArrayList<String> explicitLicenseEnablers = null;
		License tempLicense = null;
		final ArrayList<License> implicitLicenses = new ArrayList<License>();
		final ProductDefinition productDefinition = getProductDefinition(argProductContext);

		// The ProductFeature is built before the product definition is checked for null, so the
		// constructor receives a null definition when the product context is unknown.
		final ProductFeature objProductFeature = new ProductFeature(argFeatureID, argFeatureVersion, productDefinition, argLock, ExpDate);

		if (productDefinition != null) {
			//check whether the argFeatureID belongs to the features defined in the PDF
			if (ProductDefinitionUtility.isLicenseBelongs(productDefinition, argFeatureID)) {
				Feature feature = ProductDefinitionUtility.getFeature(productDefinition, argFeatureID);

				// Only implicit features are evaluated here. Explicit ones lead to error 7040.
				if (!feature.isExplicit()) {
					LOG.info(CLASS, "productDefinition is not null");

					objProductFeature.setFeatureDescription(feature.getFeatureDescription());
					objProductFeature.setFeatureID(feature.getFeatureID());
					objProductFeature.setFeatureVersion(feature.getFeatureVersion());

					final RuleEngine ruleEngine = new RuleEngine();
					try {
						explicitLicenseEnablers = ruleEngine.getAllExplicitEnablerList(productDefinition, argFeatureID, argFeatureVersion);
					} catch (RuleEngineException RuleEngExcpObj) {
						//LicenseEnforceException - converted in to LicenseEnforceException
						throw new LicenseEnforceException(RuleEngExcpObj.getAutopassJErrorDetails());
					}

					objProductFeature.setEnablingLicenseList(explicitLicenseEnablers);

					HashMap<String, License> licenses = null;

					try {
						licenses = LicenseUtility.getLicenses(productDefinition);

						if (NullUtils.isNull(licenses) || licenses.isEmpty()) {
							LOG.debug("getProductFeature", "No product specific license is found in the License File");

							// With no licenses, the feature is returned with only its ID, version,
							// description and enabling license list set.
							return objProductFeature;
						}
					} catch (LicenseNotFoundException LicExcpObj) {
						//If the license file cannot be read, the feature is returned
						//with only the enabling license list set.
						LOG.debug("getProductFeature", "No product specific license is found in the License File");
						return objProductFeature;
					}

					final HashMap<String, License> tempLicenses = new HashMap<String, License>();

					for (final Map.Entry<String, License> entry : licenses.entrySet()) {
						tempLicense = new License(entry.getValue());
						tempLicenses.put(entry.getKey(), tempLicense);
					}

					// Uses the implicit, reportable licenses as evaluated on ExpDate.
					final ArrayList<License> aggragatedLicenses = getAllAggregatedLicenses(argProductContext, false, argLock, ExpDate);
					int featureID;
					String featureVersion;
					final int size = aggragatedLicenses.size();

					for (int count = 0; count < size; count++) {
						tempLicense = aggragatedLicenses.get(count);

						featureID = tempLicense.getFeatureID();

						if (featureID == argFeatureID) {
							featureVersion = tempLicense.getFeatureVersion();

							//Version is same when any ID(X) is passed as one of the parties.
							if (featureVersion.equalsIgnoreCase(versionX) || argFeatureVersion.equalsIgnoreCase(versionX) || featureVersion.equals(argFeatureVersion)) {
								implicitLicenses.add(tempLicense);
							}
						}
					}

					// No implicit license matched, so the feature cannot run, and its existence
					// depends only on whether any enabler has all of its licenses.
					if (implicitLicenses.isEmpty()) {
						objProductFeature.setCanRun(false);

						//selects all the existing enabler for this feature
						//from the licenses of the license file.
						final List<Enabler> enablerList = getAllExistingExplicitEnabler(tempLicenses, explicitLicenseEnablers, ExpDate);

						objProductFeature.setEnablerList(enablerList);

						if (enablerList.isEmpty()) {
							objProductFeature.setExist(false);
							objProductFeature.setExpired(true);
							objProductFeature.setBeforeStartDate(true);
							objProductFeature.setValidNode(false);
							objProductFeature.setOveridden(true);

							//Capacity will be -1 when the feature does not exist.
							objProductFeature.setCapacity(-1);
							objProductFeature.setExtExpiryDate(-1);
							objProductFeature.setIODaysRemaining(-1);
							objProductFeature.setIOStartDate(-1);
							objProductFeature.setIODuration(-1);
							objProductFeature.setExtStartDate(-1);
						} else {
							objProductFeature.setExist(true);
						}

						objProductFeature.evaluate(ExpDate);
					} else {
						final List<Enabler> enablerList = getAllExistingExplicitEnabler(tempLicenses, explicitLicenseEnablers, ExpDate);

						objProductFeature.setEnablerList(enablerList);

						objProductFeature.setCanRun(true);

						// When several licenses match, the figures are taken from the first one in
						// the aggregated list.
						final License impLicense = implicitLicenses.get(0);

						objProductFeature.setCapacity(impLicense.getCapacity());
						objProductFeature.setExtExpiryDate(impLicense.getExtExpiryDate());
						objProductFeature.setIODaysRemaining(impLicense.getIODaysRemaining());
						objProductFeature.setIOStartDate(impLicense.getIOStartDate());
						objProductFeature.setIODuration(impLicense.getIODuration());
						objProductFeature.setExtStartDate(impLicense.getExtStartDate());

						objProductFeature.setExist(true);
						objProductFeature.setExpired(false);
						objProductFeature.setBeforeStartDate(false);
						objProductFeature.setValidNode(true);
						objProductFeature.setOveridden(false);
					}
				} else {
					throw new LicenseEnforceException(7040, MESSAGES.getMessage("exception.product.feature.not.valid"));
				}
			} else {
				throw new LicenseEnforceException(7037, MESSAGES.getMessage("exception.feature.not.found.in.pdfile"));

			}

		} else {
			throw new LicenseEnforceException(7004,
					MESSAGES.getFormattedMessage("exception.pdf.builder.failed", "PDF Object is empty"));

		}
		return objProductFeature;
	}
/**
 * This method is used to calculate the expiry date, remaining IO days and start date for IO license
 * @param argLicense
 * @param argSecretKey
 * @param argExpDate
 */
	private static void setLicenseDetails(final License argLicense, final SecretKey argSecretKey, final Date argExpDate) {

		// This repeats the IO arithmetic from getAllExplicitAggregatedLicenses: days used as of
		// argExpDate, the remaining IO days, and the extended expiry at argExpDate's midnight plus
		// those days.
		int iUsed = argSecretKey.getUsedDayCount();
		final Calendar today = new GregorianCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		final Calendar calender = new GregorianCalendar();
		calender.setTime(argExpDate);
		calender.set(Calendar.HOUR_OF_DAY, 0);
		calender.set(Calendar.MINUTE, 0);
		calender.set(Calendar.SECOND, 0);
		calender.set(Calendar.MILLISECOND, 0);

		final long lSecTillToday = today.getTime().getTime() / 1000;
		final long lSecTillArgDate = calender.getTime().getTime() / 1000;

		final int iTemp1 = (int) ((lSecTillArgDate - lSecTillToday) / 86400);
		iUsed += iTemp1;

		final Calendar DateOfInstallationCalender = argSecretKey.getDateOfInstallation();
		DateOfInstallationCalender.set(Calendar.HOUR_OF_DAY, 0);
		DateOfInstallationCalender.set(Calendar.MINUTE, 0);
		DateOfInstallationCalender.set(Calendar.SECOND, 0);
		DateOfInstallationCalender.set(Calendar.MILLISECOND, 0);

		// For example, IODuration 30 with 13 days used as of the passed date leaves 17 days
		// remaining.
		final int remainingIODays = argLicense.getIODuration() - iUsed;

		calender.add(Calendar.DATE, remainingIODays);

		argLicense.setExtExpiryDate(calender.getTimeInMillis() / 1000);

		//IO days remaining, so that the report gets the proper number of days
		argLicense.setIODaysRemaining(remainingIODays);

		argLicense.setIOStartDate(argSecretKey.getDateOfInstallation().getTimeInMillis() / 1000);
	}

}
