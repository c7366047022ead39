/*
 * Serves as the single entry point for licensing requests and hands each one to a short-lived
 * worker. Queries for status, details and product features go to an Enforcer, reporting and
 * removal go to a Reporter, and adding, backing up and instant-on installation go to an Installer.
 * Configuration goes to ConfigurationManager. init must run first, because it configures
 * ConfigurationManager and loads the message source that later log lines and error texts read.
 * Every instance method other than clone and init checks the static singleton field, directly or
 * through the method it delegates to, and throws code 6000 once exit has cleared that field.
 */
package com.hp.autopassj.core;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.install.Installer;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.report.Reporter;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public final class LicenseHandler implements Cloneable
{
	/**
	 * The package whose message source init loads into MESSAGES.
	 */
	private static final Package PACKAGE = LicenseHandler.class.getPackage(); 
	private static final String CLASS = LicenseHandler.class.getName();
	/**
	 * Stays null until init assigns it, so init must precede any method that logs or builds an
	 * error message.
	 */
	private static       MessageImpl MESSAGES;

	private static final Logger LOG = Logger.getLogger (CLASS);
	/**
	 * Created lazily by getInstance and reset to null by exit. Instance methods test this static
	 * field rather than their own reference, so a handler obtained before exit fails with code
	 * 6000 afterwards.
	 */
	private static       LicenseHandler s_licenseHandler              = null;

	private LicenseHandler()
	{
        // Private Constructor
	}

	/**
	 * The first null test skips the lock once the instance exists. The second test, inside the
	 * class lock, stops two threads that both saw null from each creating an instance.
	 */
	public static LicenseHandler getInstance()
	{
		if(null == s_licenseHandler)
		{
			synchronized(LicenseHandler.class)
			{
				if (null == s_licenseHandler) s_licenseHandler = new LicenseHandler();				
			}
		}

		return s_licenseHandler;
	}// getInstance
	
	@Override
	/**
     * Clone function which throws CloneNotSupportedException to restrict the cloning of the object.
     * 
     * @throws CloneNotSupportedException exception thrown on cloning as part of singleton
     */
	public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
	
	
/**
 * Hands all five collaborators to ConfigurationManager before loading the messages. If
 * configuration throws, MESSAGES stays unassigned and later logging calls cannot build their text.
 */
public void init(Properties argAutopassJProperties, LicenseDataSource argCallback, LicenseDataSourceScheduler argDatasourceScheduler, SecretKeyScheduler argSecretKeyScheduler, SecretKeyDataSource argsekKeyDataSource) throws AutopassJException
  {	  
	  ConfigurationManager.configureAutopassJ(argAutopassJProperties, argCallback,argDatasourceScheduler,argSecretKeyScheduler,argsekKeyDataSource);
	  MESSAGES = MessageFactory.getMessageSource (PACKAGE);
  }
  
/**
 * Static, so it can run without an instance. A scheduler is stopped only when configuration
 * reports it enabled, and the secret key store is also skipped when its executor field is null.
 * MESSAGES and the configuration are left as they are, and a later getInstance builds a fresh
 * handler.
 */
public static void exit() 
{

	if(ConfigurationManager.isSecretKeySchedulerEnabled())
    {
	    SecretKeyStore tempSecKeyStore = ConfigurationManager.getSecretKeyStore();
    	if(tempSecKeyStore!=null && tempSecKeyStore.executor!=null){
	    	tempSecKeyStore.stopSecKeyStoreScheduler();
    	}
    	
    }
	
	if(ConfigurationManager.isLicenseStoreSchedulerEnabled())
	{
		LicenseStore tempLicStore =  ConfigurationManager.getLicenseStore();
    	
    	if(tempLicStore!=null)
    	{
    	  tempLicStore.stopLicStoreScheduler();
    	}
	}
    
	// Clearing the field is what makes later instance calls throw code 6000 until getInstance runs
	// again.
	s_licenseHandler = null;

  } // exit
  
/**
 * Aggregates the licenses for the product context with explicit set to false, and returns one of
 * them. The returned license is the first with password type 0, or the last license when none has
 * that type.
 */
public License getLicenseStatus(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock) throws AutopassJException{
	License license = null;
	boolean explicit = false;
	
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	Enforcer enforcer = new Enforcer ();
	LOG.info ("getLicenseStatus", MESSAGES.getMessage ("info.get.license.status"));
	
	// argLock is used without a null check. A lock that reports isNull gets an empty value stored
	// under key -1. Otherwise a non-empty value already stored under -1 is applied with
	// setLockValue. Every query, report and removal method below repeats this block unchanged.
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	
	ArrayList<License> aggregatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext, explicit, argLock);
	if(aggregatedLicenses.isEmpty())
	{
		// An empty aggregation is an error (code 5997), never an empty result.
		throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found"));
	}
	else
	{
		int size = aggregatedLicenses.size();
		// The loop keeps overwriting license and stops at the first password type 0. For example,
		// types [2, 0, 0] return index 1, while types [2, 3] run to the end and return index 1,
		// the last element.
		for(int count = 0; count<size; count++)
		{
			license  = aggregatedLicenses.get(count);
			if(license.getPasswordType() == 0)
			{
				break;
			}
		}
		
		LOG.info ("getLicenseStatus", MESSAGES.getMessage ("info.get.license.status.done"));
	}
	
	return license;
}

/**
 * Uses the moment of the call as the date passed to the Enforcer. Apart from that, it behaves like
 * the overload that takes an explicit date.
 */
public ArrayList<License> getLicenseDetail(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, int argFeatureID, java.lang.String argFeatureVersion) throws AutopassJException{
	ArrayList<License> licenses = new ArrayList<License>();
	boolean explicit = false; 
	String versionX = "X";
	License tempLicense;
	String  tempLicenseFeatureVersion;
	Date ExpDate = new Date();
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	Enforcer enforcer = new Enforcer ();
	LOG.info ("getLicenseDetail", MESSAGES.getMessage ("info.get.license.status.detail"));
	
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	
	// explicit is always false here, so the caller cannot request explicit aggregation through
	// this overload.
	ArrayList<License> aggragatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext, explicit, argLock, ExpDate);
	if(aggragatedLicenses.isEmpty())
	{
		throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found"));
	}
	else
	{
		int size = aggragatedLicenses.size();
		for(int count = 0; count<size; count++)
		{
			tempLicense  = aggragatedLicenses.get(count);
			// Only licenses whose feature ID equals argFeatureID are kept. The version check below
			// then decides among those.
			if(tempLicense.getFeatureID() == argFeatureID)
			{
				tempLicenseFeatureVersion = tempLicense.getFeatureVersion();
				// The version "X", in any case, on either side matches anything; other versions
				// must match exactly and case-sensitively. For example, license "X" with request
				// "2.0" matches, license "1.0" with request "x" matches, and "1.0" with "1.0A"
				// does not. A null version on either side throws NullPointerException.
				if((tempLicenseFeatureVersion.equalsIgnoreCase(versionX)) || (argFeatureVersion.equalsIgnoreCase(versionX)) || (tempLicenseFeatureVersion.equals(argFeatureVersion)) ){
					licenses.add(tempLicense);
				}
			}
		}
		
		// Licenses existed but none matched the feature filter. This also ends in code 5997, but
		// with the info.no.license.found message rather than exception.no.license.found.
		if(licenses.isEmpty()){
			LOG.info ("getLicenseDetail", MESSAGES.getMessage ("info.no.license.found"));
			throw new AutopassJException(5997, MESSAGES.getMessage("info.no.license.found"));
		}
		else{
			LOG.info ("getLicenseDetail", MESSAGES.getMessage ("info.get.license.status.detail.done"));
		}
	}
	return licenses;
}

/**
 * The caller supplies the date used for aggregation. The feature and version filtering matches the
 * four-argument overload.
 */
public ArrayList<License> getLicenseDetail(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, int argFeatureID, java.lang.String argFeatureVersion,java.util.Date ExpDate) throws AutopassJException{
	ArrayList<License> licenses = new ArrayList<License>();
	boolean explicit = false; 
	String versionX = "X";
	License tempLicense;
	String  tempLicenseFeatureVersion;
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}
	// A null date is rejected with code 7025 before the lock is touched or any Enforcer work
	// starts.
	if(NullUtils.isNull (ExpDate))
	{
		throw new AutopassJException(7025, MESSAGES.getMessage("exception.date.is.null"));
	}

	Enforcer enforcer = new Enforcer ();
	LOG.info ("getLicenseDetail", MESSAGES.getMessage ("info.get.license.status.detail"));
	
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	
	ArrayList<License> aggragatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext, explicit, argLock, ExpDate);
	if(aggragatedLicenses.isEmpty())
	{
		throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found"));
	}
	else
	{
		int size = aggragatedLicenses.size();
		for(int count = 0; count<size; count++)
		{
			tempLicense  = aggragatedLicenses.get(count);
			if(tempLicense.getFeatureID() == argFeatureID)
			{
				tempLicenseFeatureVersion = tempLicense.getFeatureVersion();
				if((tempLicenseFeatureVersion.equalsIgnoreCase(versionX)) || (argFeatureVersion.equalsIgnoreCase(versionX)) || (tempLicenseFeatureVersion.equals(argFeatureVersion)) ){
					licenses.add(tempLicense);
				}
			}
		}
		
		if(licenses.isEmpty()){
			LOG.info ("getLicenseDetail", MESSAGES.getMessage ("info.no.license.found"));
			throw new AutopassJException(5997, MESSAGES.getMessage("info.no.license.found"));
		}
		else{
			LOG.info ("getLicenseDetail", MESSAGES.getMessage ("info.get.license.status.detail.done"));
		}
	}
	return licenses;
}

/**
 * Passes the current time as the date. Unlike the detail methods, it has no empty-result check and
 * returns whatever the Enforcer yields.
 */
public ProductFeature getProductFeature(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, int argFeatureID, java.lang.String argFeatureVersion) throws AutopassJException{
	ProductFeature objProductFeature;
	Date ExpDate = new Date();
	
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	Enforcer enforcer = new Enforcer ();
	LOG.info ("getProductFeature", MESSAGES.getMessage ("info.get.license.status.detail"));
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	objProductFeature = enforcer.getProductFeature(argProductContext, argFeatureID, argFeatureVersion, argLock, ExpDate);
	
	LOG.info ("getProductFeature", MESSAGES.getMessage ("info.get.license.status.detail.done"));
	return objProductFeature;
}

/**
 * Same path as the overload above, but with a caller-supplied date that must not be null (code
 * 7025).
 */
public ProductFeature getProductFeature(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, int argFeatureID, java.lang.String argFeatureVersion, java.util.Date ExpDate) throws AutopassJException{
	ProductFeature objProductFeature;
	
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}
	if(NullUtils.isNull (ExpDate))
	{
		throw new AutopassJException(7025, MESSAGES.getMessage("exception.date.is.null"));
	}

	Enforcer enforcer = new Enforcer ();
	LOG.info ("getProductFeature", MESSAGES.getMessage ("info.get.license.status.detail"));
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	objProductFeature = enforcer.getProductFeature(argProductContext, argFeatureID, argFeatureVersion, argLock, ExpDate);
	
	LOG.info ("getProductFeature", MESSAGES.getMessage ("info.get.license.status.detail.done"));
	return objProductFeature;
}

/**
 * The only query that lets the caller choose the explicit flag. It returns the aggregated list
 * unfiltered, throwing code 5997 when it is empty.
 */
public ArrayList<License> getLicenseDetailSet(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, boolean argExplcit) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	Enforcer enforcer = new Enforcer ();
	LOG.info ("getLicenseDetailSet", MESSAGES.getMessage ("info.get.license.status.set"));
	
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	
	ArrayList<License> aggragatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext, argExplcit, argLock);
	if(aggragatedLicenses.isEmpty())
	{
		throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found"));
	}
	else
	{
		LOG.info ("getLicenseDetailSet", MESSAGES.getMessage ("info.get.license.status.set.done"));
	}
	return aggragatedLicenses;
}

/**
 * Reporting goes through a Reporter rather than an Enforcer. The feature ID, version and
 * expired-password flag are passed through unchanged, so any filtering happens inside
 * Reporter.getAllLicenses.
 */
public ArrayList<License> reportLicense(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, boolean argIncludeExpiredPasswords, int argFeatureID, java.lang.String argFeatureVersion) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	ArrayList<License> licenses = new ArrayList<License>();
	
	LOG.info ("reportLicense", MESSAGES.getMessage ("info.get.license.report"));
	
	Reporter reporter = new Reporter ();
	
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	
	// The argument order differs from this method's own signature: the expired flag comes first
	// and the product context last.
	licenses = reporter.getAllLicenses(argIncludeExpiredPasswords, argLock, argFeatureID, argFeatureVersion,argProductContext);
	
	if(licenses.isEmpty())
	{ 
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found"));
	}
	else
	{
		LOG.info ("reportLicense", MESSAGES.getMessage ("info.get.license.report.done"));
	}
	return licenses;
}

/**
 * Passes feature ID -1 and an empty version to reportLicense. The handler check and the
 * empty-result error (code 5997) come from that call, after this method's opening log line.
 */
public ArrayList<License> reportLicenseSet(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, boolean argIncludeExpiredPasswords) throws AutopassJException{
	LOG.info ("reportLicenseSet", MESSAGES.getMessage ("info.get.license.report.set"));

	ArrayList<License> licenses = reportLicense(argProductContext, argLock, argIncludeExpiredPasswords, -1, "");
		
	LOG.info ("reportLicenseSet", MESSAGES.getMessage ("info.get.license.report.set.done"));
	return licenses;	
}

/**
 * Builds a new Installer bound to the product context and runs its instant-on installation.
 * Failures surface as AutopassJException from the Installer.
 */
public void installInstantOnLicense(java.lang.String argProductContext) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	Installer autopassJLicenseInstaller = new Installer(argProductContext);
	
	LOG.info ("installInstantOnLicense", MESSAGES.getMessage ("info.install.instant.on"));
	
	autopassJLicenseInstaller.installInstantOn();
	
	LOG.info ("installInstantOnLicense", MESSAGES.getMessage ("info.install.instant.on.done"));
}

/**
 * Installs license strings from memory and returns the Installer's per-call result details.
 */
public AddLicenseResult addLicenses(java.lang.String argProductContext, java.util.ArrayList<String> licenseList) throws AutopassJException{
	AddLicenseResult addLicsResult = null;
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	// Rejects a null or empty list with code 7026 before an Installer is created, so nothing is
	// attempted for an empty request.
	if(NullUtils.isNull (licenseList) || licenseList.size()==0)
	{
		throw new AutopassJException(7026, MESSAGES.getMessage("exception.license.list.null"));
	}

	Installer autopassJLicenseInstaller = new Installer(argProductContext);
	
	// The whole list is formatted into the log message, before and after installation.
	LOG.info ("addLicenses", MESSAGES.getFormattedMessage ("info.install.license.from.array",licenseList));
		
	addLicsResult =  autopassJLicenseInstaller.addLicensesAndGetDetails(licenseList);

	LOG.info ("addLicenses", MESSAGES.getFormattedMessage ("info.install.license.from.array.done",licenseList));
	
	return addLicsResult;
}

/**
 * Returns the count reported by the Installer, rather than result details. argValidation is passed
 * through unchanged.
 */
public int addLicenseFromFile(java.lang.String argProductContext, java.lang.String argNewLicenseFilePath, boolean argValidation) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}
	
	Installer autopassJLicenseInstaller = new Installer(argProductContext);
	
	LOG.info ("addLicenseFromFile", MESSAGES.getFormattedMessage ("info.install.license.from.file",argNewLicenseFilePath));
	
	int LicenseCount = autopassJLicenseInstaller.addLicensesFromFile(argNewLicenseFilePath, argValidation);
	
	LOG.info ("addLicenseFromFile", MESSAGES.getFormattedMessage ("info.install.license.from.file.done",argNewLicenseFilePath));
	
	return LicenseCount;
}

/**
 * Follows the same file path as addLicenseFromFile but returns an AddLicenseResult. It logs under
 * the name addLicenseFromFile.
 */
public AddLicenseResult addLicenses(java.lang.String argProductContext, java.lang.String argNewLicenseFilePath, boolean argValidation) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}
	
	Installer autopassJLicenseInstaller = new Installer(argProductContext);
	
	LOG.info ("addLicenseFromFile", MESSAGES.getFormattedMessage ("info.install.license.from.file",argNewLicenseFilePath));
	
	AddLicenseResult addLicenseResult = autopassJLicenseInstaller.addLicenseFromFileAndGetDetails(argNewLicenseFilePath, argValidation);
	
	LOG.info ("addLicenseFromFile", MESSAGES.getFormattedMessage ("info.install.license.from.file.done",argNewLicenseFilePath));
	
	return addLicenseResult;
}
	
/**
 * Delegates to the Installer for the given product context. Whether an existing backup file is
 * replaced is decided there from argOverWrite.
 */
public void backUpLicenseFile(java.lang.String argProductContext, java.lang.String argBackUpFile, boolean argOverWrite) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	Installer autopassJLicenseInstaller = new Installer(argProductContext);
	
	LOG.info ("backUpLicenseFile", MESSAGES.getFormattedMessage ("info.backup.license",argBackUpFile));
	
	autopassJLicenseInstaller.backUpLicenseFile(argBackUpFile, argOverWrite);
	
	LOG.info ("backUpLicenseFile", MESSAGES.getFormattedMessage ("info.backup.license.done",argBackUpFile));
	
}
	
/**
 * Returns the licenses the Reporter reports as removed. An empty list becomes code 5997, so
 * removing nothing is reported as an error.
 */
public ArrayList<License> removeLicense(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock, int argFeatureID, java.lang.String argFeatureVersion) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}
	ArrayList<License> licenses = new ArrayList<License>();
	
	LOG.info ("removeLicense", MESSAGES.getMessage ("info.license.remove"));
	
	Reporter reporter = new Reporter ();
	
	if(argLock.isNull())
	{
		argLock.putValue(-1, "");
	}
	else
	{
		String LockValue = argLock.getValue(-1);
		if(LockValue!=null && !LockValue.equals(""))
			argLock.setLockValue(LockValue);
	}
	
	// The lock has already been normalized by the block above before the Reporter uses it to
	// select licenses.
	licenses = reporter.removeLicenses(argProductContext, argLock, argFeatureID, argFeatureVersion);
	
	if(licenses.isEmpty())
	{ 
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found"));
	}
	else
	{
			LOG.info ("removeLicense", MESSAGES.getMessage ("info.license.remove.done"));
	}
	
	return licenses;
}
	
/**
 * Passes feature ID -1 and an empty version to removeLicense, which performs the handler check and
 * the empty-result check.
 */
public ArrayList<License> removeLicenseSet(java.lang.String argProductContext, com.hp.autopassj.core.license.Lock argLock) throws AutopassJException{
	LOG.info ("removeLicenseSet", MESSAGES.getMessage ("info.license.remove.set"));
	
	ArrayList<License> licenses = removeLicense(argProductContext, argLock, -1,"");
	
	LOG.info ("removeLicenseSet", MESSAGES.getMessage ("info.license.remove.set.done"));
	return licenses;
}

/**
 * Forwards the three product definition strings to ConfigurationManager. The handler check is the
 * only validation done here.
 */
public void setProductContext(java.lang.String argProductDefinitionMode, java.lang.String argProductDefinitionPath, java.lang.String argProductDefinitionCryptoType) throws AutopassJException{
	if(NullUtils.isNull (s_licenseHandler))
	{
		throw new AutopassJException(6000,"s_licenseHandler is null");
	}

	ConfigurationManager.setProductContext(argProductDefinitionMode, argProductDefinitionPath, argProductDefinitionCryptoType);
	
}



}
