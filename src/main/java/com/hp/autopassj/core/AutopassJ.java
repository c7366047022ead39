package com.hp.autopassj.core;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * This class acts as a main gateway for accessing all services offered by Autopass. <br>
 * 
 * This class contains methods for getting and refreshing licensing status and methods for 
 * installing instant on licenses.
 */
public class AutopassJ 
{

	/**
	 * The four custom implementations stay null unless a constructor supplies them. init passes
	 * all of them to the license handler whether null or not.
	 */
	private LicenseHandler m_licenseHandler	= null;
	private Properties 	m_properties 		= null;
	private com.hp.autopassj.core.license.LicenseDataSource 	m_callback;	
	/**
	 * Only the HashMap constructor can set this field; every other constructor leaves it null.
	 */
	private com.hp.autopassj.core.secretkey.SecretKeyDataSource m_seckeycallback;	
	private	com.hp.autopassj.core.license.LicenseDataSourceScheduler 	m_datasource_scheduler;
	private	com.hp.autopassj.core.secretkey.SecretKeyScheduler 	m_secretkey_scheduler;

	/**
	 * Constant representing secretkey datasource
	 */
	public static final String DS_SECRET_KEY = "ds_secretkey";
	
	/**
	 * Constant representing license datasource
	 */
	public static final String DS_LICENSE = "ds_license";
	
	/**
	 * Constant representing secretkey scheduler
	 */
	public static final String SCH_SECRET_KEY = "sch_secretkey";
	
	/**
	 * Constant representing license scheduler
	 */
	public static final String SCH_LICENSE = "sch_license";
	
	private static final Package	PACKAGE		= AutopassJ.class.getPackage();
	private static final String 	CLASS 		= AutopassJ.class.getName();
	private static final MessageImpl 	MESSAGES 	= MessageFactory.getMessageSource(PACKAGE);
	private static final Logger     LOG      	= Logger.getLogger(CLASS);

	/**
	 * Initialise {@link AutopassJ} using an autopassJProperties file provided as an argument.
	 * @param 	argAutopassJProperties
	 * 			Pre-loaded {@link Properties} object containing AutopassJ properties
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties) throws AutopassJException 
	{
		// Every constructor stores its custom implementations first and then calls initAutopassJ,
		// because init hands those fields to the license handler.
		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Initialise the AutopassJ with the supplied properties and the custom implementations already set.
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	private void initAutopassJ(Properties argAutopassJProperties) throws AutopassJException 
	{
		// The Properties object is kept by reference, not copied. Later changes to it are seen by
		// the product definition getters and by every license call that reads the path.
		m_properties = argAutopassJProperties;
		m_licenseHandler = LicenseHandler.getInstance();
		// init must run before setProductContext. The handler first receives the properties and
		// custom implementations, then the product definition mode, path and crypto type read from
		// those properties.
		init();
		setProductContext();
	}	
	
	/**
	 * Initialise the AutopassJ and initialise callback handling of {@link com.hp.autopassj.core.license.LicenseDataSource}
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @param argCallbackObject Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSource} object used for callback
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties, com.hp.autopassj.core.license.LicenseDataSource argCallbackObject) 
			throws AutopassJException 
	{
		// A null argument leaves the field null, which is the same result as using a constructor
		// without this parameter.
		if(argCallbackObject != null)
		{
			m_callback	= argCallbackObject;
		}
		initAutopassJ(argAutopassJProperties);
	}	

	
	/**
	 * Initialise the AutopassJ and initialise callback handling of {@link com.hp.autopassj.core.license.LicenseDataSourceScheduler}
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @param argSchedulerObject	 Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSourceScheduler} object used for scheduling
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSourceScheduler argSchedulerObject) 
			throws AutopassJException 
	{
		if(argSchedulerObject != null)
		{
			m_datasource_scheduler	= argSchedulerObject;
		}
		initAutopassJ(argAutopassJProperties);
	}	

	

	/**
	 * Initialise the AutopassJ and initialise callback handling of {@link com.hp.autopassj.core.secretkey.SecretKeyScheduler}
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @param argSecretKeyScheduler	 Pre-loaded {@link com.hp.autopassj.core.secretkey.SecretKeyScheduler} object used for secret key service
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties, SecretKeyScheduler argSecretKeyScheduler) 
			throws AutopassJException 
	{
		if(argSecretKeyScheduler != null)
		{
			m_secretkey_scheduler	= argSecretKeyScheduler;
		}
		initAutopassJ(argAutopassJProperties);
	}	
	
	/**
	 * Initialise the AutopassJ and initialise callback handling of {@link com.hp.autopassj.core.license.LicenseDataSource}
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @param argCallbackObject Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSource} object used for callback
	 * @param	argSchedulerObject	 Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSourceScheduler} object used for scheduling
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject, 
			LicenseDataSourceScheduler argSchedulerObject) throws AutopassJException
	{
		if(argCallbackObject != null)
		{
			m_callback	= argCallbackObject;
		}
		
		if(argSchedulerObject != null)
		{
			m_datasource_scheduler	= argSchedulerObject;
		}		
		initAutopassJ(argAutopassJProperties);
	}
	
	/**
	 * Initialise the AutopassJ and initialise callback handling of {@link com.hp.autopassj.core.license.LicenseDataSource}
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @param argCallbackObject Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSource} object used for callback
	 * @param argSecretKeyScheduler	 Pre-loaded {@link com.hp.autopassj.core.secretkey.SecretKeyScheduler} object used for secretkey
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject, 
			SecretKeyScheduler argSecretKeyScheduler) throws AutopassJException
	{
		if(argCallbackObject != null)
		{
			m_callback	= argCallbackObject;
		}
		
		if(argSecretKeyScheduler != null)
		{
			m_secretkey_scheduler	= argSecretKeyScheduler;
		}		
		initAutopassJ(argAutopassJProperties);
	}	

	/**
	 * Initialise the AutopassJ and initialise callback handling of {@link com.hp.autopassj.core.license.LicenseDataSourceScheduler}
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @param argSchedulerObject	 Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSourceScheduler} object used for scheduling
	 * @param argSecretKeyScheduler	 Pre-loaded {@link com.hp.autopassj.core.secretkey.SecretKeyScheduler} object used for secretkey
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSourceScheduler argSchedulerObject, 
			SecretKeyScheduler argSecretKeyScheduler) throws AutopassJException
	{
		if(argSchedulerObject != null)
		{
			m_datasource_scheduler	= argSchedulerObject;
		}
		
		if(argSecretKeyScheduler != null)
		{
			m_secretkey_scheduler	= argSecretKeyScheduler;
		}		
		initAutopassJ(argAutopassJProperties);
	}	

	
	/**
	 * Initialise the AutopassJ and initialise callback handling of {@link com.hp.autopassj.core.license.LicenseDataSource},
	 * {@link com.hp.autopassj.core.license.LicenseDataSourceScheduler}
	 * Properties are used to configure AutopassJ and store different values which are used in its lifetime.
	 * @param argAutopassJProperties Pre-loaded {@link Properties} object containing AutopassJ properties.
	 * @param argCallbackObject Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSource} object used for callback
	 * @param	argSchedulerObject	 Pre-loaded {@link com.hp.autopassj.core.license.LicenseDataSourceScheduler} object used for scheduling
	 * @param argSecretKeyScheduler	 Pre-loaded {@link com.hp.autopassj.core.secretkey.SecretKeyScheduler} object used for secretkey
	 * @throws AutopassJException thrown if error occurs while initialising AutopassJ.
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject, 
			LicenseDataSourceScheduler argSchedulerObject, SecretKeyScheduler argSecretKeyScheduler) 
					throws AutopassJException
	{
		// Each implementation is optional on its own, and any mix of nulls is passed on to init.
		if(argCallbackObject != null)
		{
			m_callback	= argCallbackObject;
		}
		
		if(argSchedulerObject != null)
		{
			m_datasource_scheduler	= argSchedulerObject;
		}		
		if(argSecretKeyScheduler != null)
		{
			m_secretkey_scheduler	= argSecretKeyScheduler;
		}
		
		initAutopassJ(argAutopassJProperties);
	}
	
	
	/**
	 *  Initialise {@link AutopassJ} using an autopassJProperties file provided as an argument and a HashMap of
	 *  customised implementations
	 *  <ul>
	 *  <li> ds_secretkey : com.hp.autopassj.core.secretkey.SecretKeyDataSource 
	 *  <li> ds_license 	: com.hp.autopassj.core.license.LicenseDataSource
	 * 	<li> sch_secretkey: com.hp.autopassj.core.secretkey.SecretKeyScheduler
	 * 	<li> sch_license	: com.hp.autopassj.core.license.LicenseDataSourceScheduler
	 *  </ul> 	  
	 *  @param argAutopassJProperties
	 *  Pre-loaded {@link Properties} object containing AutopassJ properties
	 *  @param argAutopassJParams
	 *  HashMap containg all the customized implemention
	 *   @throws AutopassJException thrown if error occurs while calling init or configure product stack.
	 */
	public AutopassJ(Properties argAutopassJProperties, HashMap<String, Object> argAutopassJParams) 
			throws AutopassJException	
	{
		// The keys are the DS_ and SCH_ constants, whose values match those in AutopassJConstants,
		// so either set of names can key the map. A key mapped to null leaves its field null. A
		// value of the wrong type throws ClassCastException here, before anything is initialised.
		// A null map throws NullPointerException at the first containsKey.
		if(argAutopassJParams.containsKey(DS_SECRET_KEY))
		{
			// This is the only place the secret key data source can be supplied.
			m_seckeycallback	= (SecretKeyDataSource) argAutopassJParams.get(DS_SECRET_KEY);
		}
		if(argAutopassJParams.containsKey(DS_LICENSE))
		{
			m_callback	= (LicenseDataSource) argAutopassJParams.get(DS_LICENSE);
		}

		if(argAutopassJParams.containsKey(SCH_SECRET_KEY))
		{
			m_secretkey_scheduler	= (SecretKeyScheduler) argAutopassJParams.get(SCH_SECRET_KEY);
		}		
		
		if(argAutopassJParams.containsKey(SCH_LICENSE))
		{
			m_datasource_scheduler	= (LicenseDataSourceScheduler) argAutopassJParams.get(SCH_LICENSE);
		}		
		initAutopassJ(argAutopassJProperties);
	}


	
	/**
	 * Returns the {@link License} status for a particular set of criteria (predetermined via a {@link Lock}
	 * instance) for the loaded product definition.
	 * 
	 * @param		argLock lock containing host certificates
	 * @return  	License object representing the license status.
	 * @throws AutopassJException thrown if any error occurs while getting the license status.
	 */
	public License getLicenseStatus(Lock argLock) throws AutopassJException
	{
		// Every license operation is scoped to the product definition at the
		// autopassj.pd.file.path property, which is read again on each call.
		return m_licenseHandler.getLicenseStatus(getProductDefinitionPath(), argLock);
	}
	/**
	 * Returns the list of licenses matching all of the supplied criteria.
	 * Note: expiration date is the current date.
	 * 
	 * @param		argLock lock containing host certificates
	 * @param   	argFeatureID feature identifier
	 * @param 		argFeatureVersion feature version
	 * @return 		license list containing those {@link License} objects matching 
	 * 				the supplied criteria (argLock, argFeatureID, argFeatureVersion)
	 * 
	 * @throws AutopassJException thrown if any error occurs while getting license details
	 * @see	#getLicenseDetail(Lock, int, String, Date) 
	 * @see LicenseHandler#getLicenseDetail(String, Lock, int, String, Date)
	 */
	public ArrayList<License> getLicenseDetail(Lock argLock, 
			int argFeatureID, String argFeatureVersion) throws AutopassJException
	{
		// The current time serves as the expiration date criterion, so this matches the
		// four-argument form called with new Date().
		Date ExpDate = new Date();
		return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, 
				argFeatureID, argFeatureVersion, ExpDate);
	}

	/**
	 * Returns the list of licenses matching all of the supplied criteria. This method is similar to
	 * {@link AutopassJ#getLicenseDetail(Lock, int, String)} with one additional criterion, <code> ExpDate </code>
	 * @param		argLock lock containing host certificates
	 * @param   	argFeatureID feature identifier
	 * @param 		argFeatureVersion feature version
	 * @param 		ExpDate user supplied license expiration date.
	 * @return 			license list containing those {@link License} objects matching 
	 * 					the supplied criteria (argLock, argFeatureID, argFeatureVersion, ExpDate)
	 * @throws AutopassJException 	thrown if any error occurs while getting license details.
	 */
	public ArrayList<License> getLicenseDetail(Lock argLock, int argFeatureID, 
			String argFeatureVersion, Date ExpDate) 
					throws AutopassJException
	{
		return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, 
				argFeatureID, argFeatureVersion, ExpDate);
	}

	/**
	 * Returns the list of licenses matching a particular lock criterion. 
	 * 
	 * @param		argLock lock containing host certificates
	 * @param		argExplicit explicit feature flag passed to the license handler
	 * @return 	ArrayList<License> containing those {@link License} objects matching
	 * 					the supplied criteria
	 * @throws AutopassJException 	thrown if any error occurs while getting license details
	 * @see		LicenseHandler#getLicenseDetailSet(String, Lock, boolean)
	 */
	public ArrayList<License> getLicenseDetailSet(Lock argLock, 
			boolean argExplicit) throws AutopassJException
	{				
		return m_licenseHandler.getLicenseDetailSet(getProductDefinitionPath(), argLock, argExplicit);	
	}	
	


	/**
	 * Retrieves information about licenses that match the lock and feature ID and version
	 *  set by the user. 
	 *  
	 * @param argLock lock containing the WWID for which to return license information
	 * @param argIncludeExpiredPasswords if set to true, the result shall also include expired licenses.
	 * @param argFetaureID the id number of the feature used to retrieve matching licenses
	 * @param argFeatureVersion the feature version used to filter matching licenses 
	 * @return a list of {@link License} objects that match the criteria the user has set.
	 * @throws AutopassJException
	 */
	public ArrayList<License> reportLicense(Lock argLock, boolean  
			argIncludeExpiredPasswords, int argFetaureID, 
			String argFeatureVersion) throws AutopassJException
	{
		return m_licenseHandler.reportLicense(getProductDefinitionPath(), argLock, 
				argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
	}

	/**
	 * Retrieves information about licenses that match the criteria set by <code> argLock</code>. 
	 * 
	 * @param argLock lock containing the WWID for which to return license information
	 * @param argIncludeExpiredPasswords if set to true, the result shall also include expired licenses
	 * @return ArrayList which represents a set of {@link License} objects matching the inputted
	 *  parameters argLock and argIncludeExpiredPasswords.
	 * @throws AutopassJException
	 */
	public ArrayList<License> reportLicenseSet(Lock argLock, boolean  
			argIncludeExpiredPasswords) throws AutopassJException
	{
		return m_licenseHandler.reportLicenseSet(getProductDefinitionPath(), argLock, argIncludeExpiredPasswords);
	}	
	/**
	 * Install Instant On Licenses for the loaded product definition.
	 * 
	 * @throws AutopassJException thrown if the instant on license could not be installed.
	 */
	public void installInstantOnLicense() throws AutopassJException
	{
		m_licenseHandler.installInstantOnLicense(getProductDefinitionPath());
	}

	/**
	 * 
	 * @return Explicit feature identifiers and versions available in the ProductDefinition loaded into the 
	 * 			Autopass instance, as a map of feature id to the list of its versions.
	 * <br>
	 * null if no explicit feature is found.
	 */
	public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList()
	{
		// Versions are grouped per feature ID in the order the definition lists them. A feature
		// listed twice with the same version appears twice, because the list is not de-duplicated.
		// Example: explicit features (7, "1.0") and (7, "2.0") plus an implicit (8, "1.0") give
		// {7=["1.0", "2.0"]}.
		ProductDefinitionStore thePDStore       = ConfigurationManager.getProductDefinitionStore();
		HashMap<Integer, ArrayList<String>> explicitFeatureIDsMap	= null;
		
		
		ProductDefinition aProductDefinition    = thePDStore.getProductDefinition(getProductDefinitionPath());
		List<com.hp.autopassj.core.pdf.helper.Feature> features = aProductDefinition.getFeatures();
		// With no feature list at all, the map stays null.
		if(!NullUtils.isNull(features))
		{
			explicitFeatureIDsMap = new HashMap<Integer, ArrayList<String>>();
			for (Feature aFeature : features) 
			{
				if(aFeature.isExplicit())
				{
					int featureID = aFeature.getFeatureID();
					String featureVersion = aFeature.getFeatureVersion();
					
					ArrayList<String> featureVersionList 
						= explicitFeatureIDsMap.get(featureID);
		            // The first version seen for an ID starts a new list.
		            if(NullUtils.isNull(featureVersionList))
		            {
		            	featureVersionList =  new ArrayList<String>();
		            }
		            LOG.debug("getExplicitFeaturesList", 
		            		"Adding feature ID: " +featureID+" " +
		            		"with version: "+featureVersion);

		            
		            featureVersionList.add(featureVersion);
					// Storing the list is needed only the first time an ID is seen; later puts
					// replace it with the same list object.
					explicitFeatureIDsMap.put(featureID,featureVersionList);
				}
			}
		}       
		// An empty map becomes null, so callers test only for null and never receive an empty map.
		if(NullUtils.isNull(explicitFeatureIDsMap)
				|| explicitFeatureIDsMap.isEmpty())
		{
			explicitFeatureIDsMap = null;
		}	

		return explicitFeatureIDsMap;		
	}


	/**
	 * Retrieves implicit feature list available in the 
	 * {@link ProductDefinition} loaded into this Autopass instance.
	 * @return Map of implicit feature identifiers to the list of their versions.<br>
	 *         null in case no implicit feature is found.
	 */
	public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList()
	{
		// Works like getExplicitFeaturesList with the explicit test inverted. The same grouping,
		// duplicate and null rules apply.
		ProductDefinitionStore thePDStore       = ConfigurationManager.getProductDefinitionStore();
		HashMap<Integer, ArrayList<String>> implicitFeatureIDsMap	= null;
		
		
		ProductDefinition aProductDefinition    = thePDStore.getProductDefinition(getProductDefinitionPath());
		List<com.hp.autopassj.core.pdf.helper.Feature> features = aProductDefinition.getFeatures();
		if(!NullUtils.isNull(features))
		{
			implicitFeatureIDsMap = new HashMap<Integer, ArrayList<String>>();
			for (Feature aFeature : features) 
			{
				if(!aFeature.isExplicit())
				{
					int featureID = aFeature.getFeatureID();
					String featureVersion = aFeature.getFeatureVersion();
					
					ArrayList<String> featureVersionList 
						= implicitFeatureIDsMap.get(featureID);
		            if(NullUtils.isNull(featureVersionList))
		            {
		            	featureVersionList =  new ArrayList<String>();
		            }
		            LOG.debug("getExplicitFeaturesList", 
		            		"Adding feature ID: " +featureID+" " +
		            		"with version: "+featureVersion);

		            
		            featureVersionList.add(featureVersion);
		            implicitFeatureIDsMap.put(featureID,featureVersionList);
				}
			}
		}        
		if(NullUtils.isNull(implicitFeatureIDsMap)
				|| implicitFeatureIDsMap.isEmpty())
		{
			implicitFeatureIDsMap = null;
		}		
				
		return implicitFeatureIDsMap;		
	}

	 /**
	  * Adds the supplied licenses to the {@link LicenseDataSource}.
	 * @param licenseList
	 * @return {@link AddLicenseResult}
	 * @throws AutopassJException thrown if any error occurs while adding licenses.
	 */
	public AddLicenseResult addLicenses(ArrayList<String> licenseList) throws AutopassJException
	{
		return m_licenseHandler.addLicenses(getProductDefinitionPath(), licenseList);
	}

	/**
	 * This method adds a license from a file
	 * @param argLicenseFilePath license file path
	 * @param argValidation validation flag passed to the license handler
	 * @return add license result
	 * @throws AutopassJException thrown if any error occurs while adding licenses.
	 */
	public int addLicenseFromFile(String argLicenseFilePath, boolean argValidation) throws AutopassJException
	{	
		// Unlike the AddLicenseResult forms, this returns the handler's int result directly.
		return m_licenseHandler.addLicenseFromFile(getProductDefinitionPath(), argLicenseFilePath, argValidation);
	}

	/**
	 * Add a license set from a file.
	 *  
	 * @param argLicenseFilePath license file path
	 * @param argValidation validation flag passed to the license handler
	 * @return {@link AddLicenseResult}
	 * @throws AutopassJException thrown if any error occurs while adding licenses.
	 */
	public AddLicenseResult addLicenses(String argLicenseFilePath, boolean argValidation)
			throws AutopassJException
	{	
		return m_licenseHandler.addLicenses(getProductDefinitionPath(), argLicenseFilePath, argValidation);
	}


	/**
	 * backs up the persistent license store to a user specified path
	 * @param argBackUpFile path where the user wants to backup the license store
	 * @param argOverWrite indicating whether an existing backup file is to be overwritten
	 * @throws AutopassJException thrown if any error occurs while backing up the license store.
	 */
	public void backUpLicenseFile(String argBackUpFile, boolean argOverWrite)
			throws AutopassJException
	{		
		 // The store backed up is the one for the product definition at the configured path.
		 m_licenseHandler.backUpLicenseFile(getProductDefinitionPath(), argBackUpFile, argOverWrite);
	}	

	
	/**
	 * Removes licenses that match the supplied criteria (lock+feature+version).
	 * @param argLock WWIDs to look for features and remove licenses that correspond to this WWID. 
	 * @param argFeatureID feature tag to look for and remove licenses that correspond to this feature tag. 
	 * @param argFeatureVersion feature tag to look for and remove licenses that correspond to this feature version. 
	 * @return an {@link ArrayList} of the licenses that have been removed. 
	 * @throws AutopassJException 
	 */	
	public ArrayList<License> removeLicense(Lock argLock, 
			int argFeatureID, String argFeatureVersion) throws AutopassJException
	{
		return m_licenseHandler.removeLicense(getProductDefinitionPath(), argLock, 
				argFeatureID, argFeatureVersion);
	}	

	/**
	 * Removes all of the licenses from a system that match the supplied lock.
	 * @param   argLock WWIDs to look for features and remove the  licenses that correspond to this WWID. 
	 * @return an {@link ArrayList} of the licenses that have been removed. 
	 * @throws AutopassJException
	 */
	public ArrayList<License> removeLicenseSet(Lock argLock) throws AutopassJException
	{
		return m_licenseHandler.removeLicenseSet(getProductDefinitionPath(), argLock);
	}

	/**
	 * Looks for features that match a set of criteria.
	 *
	 * @param   argLock WWID to look for features that correspond to this WWID
	 * @param   argFeatureID feature identifier
	 * @param   argFeatureVersion feature version
	 * @return  {@link ProductFeature} object matching the supplied criteria
	 * @throws AutopassJException thrown if any error occurs while retrieving the feature
	 * @see #getProductFeature(Lock, int, String, Date)
	 */
	public ProductFeature getProductFeature(Lock argLock, int argFeatureID, 
			String argFeatureVersion) throws AutopassJException
	{
		// Without a date. The four-argument form passes its date through to the handler.
		return m_licenseHandler.getProductFeature(getProductDefinitionPath(), argLock, 
				argFeatureID, argFeatureVersion);
	}

	/**
	 * Looks for features that match a set of criteria at the given date.
	 *
	 * @param   argLock WWID to look for features that correspond to this WWID
	 * @param   argFeatureID feature identifier
	 * @param   argFeatureVersion feature version
	 * @param	argDate date for which the feature info is requested
	 * @return  {@link ProductFeature} object matching the supplied criteria
	 * @throws AutopassJException thrown if any error occurs while retrieving the feature
	 * @see #getProductFeature(Lock, int, String)
	 */
	public ProductFeature getProductFeature(Lock argLock, int argFeatureID, 
			String argFeatureVersion, Date argDate) throws AutopassJException
	{
		return m_licenseHandler.getProductFeature(getProductDefinitionPath(), argLock, 
							argFeatureID, argFeatureVersion, argDate);
	}	


	/**
	 * Initialises the license handler with the properties and custom implementations
	 */
	private void init() throws AutopassJException 
	{
		// The properties and whichever custom implementations were supplied go to the handler in
		// one call, with null for the rest.
		m_licenseHandler.init(m_properties, m_callback, m_datasource_scheduler, m_secretkey_scheduler, m_seckeycallback);
	}	

	/**
	 * call to set the product context from the product definition
	 * data source type, file path and crypto type.
	 */
	private void setProductContext() 
	throws AutopassJException 
	{

		// Each of the three values is null when its key is missing from the properties, since
		// Properties.getProperty returns null for an absent key. No check is made here.
		m_licenseHandler.setProductContext(getProductDefinitionMode(), 
				getProductDefinitionPath(), getProductDefinitionCryptoType());	
	}

	/**
	 * @return String representing product definition data source type.
	 */
	public String getProductDefinitionMode() 
	{
		return m_properties.getProperty("autopassj.pd.datasource.type");
	}

	/**
	 * 
	 * @return String representing Product Definition file path
	 */
	public String getProductDefinitionPath() 
	{
		// This is read on every license call, so the product scope follows the current value of
		// this key.
		return m_properties.getProperty("autopassj.pd.file.path");
	}
	
	/**
	 * 
	 * @return String representing Product Definition encryption type
	 */
	public String getProductDefinitionCryptoType() 
	{
		return m_properties.getProperty("autopassj.pd.crypto.type");
	}
	
	
	/**
	 * Finalise and terminate the autopass instance
	 * 
	 */
	public static void exitAutoPass()
	{
		// This is static and acts through LicenseHandler alone. That is why main can call it after
		// construction has failed, with no AutopassJ instance.
		LicenseHandler.exit();
	}	

}
