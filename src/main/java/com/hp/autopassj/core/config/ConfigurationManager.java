/*
 * Sets up the library once. configureAutopassJ loads the properties through AutopassJConfigData
 * and records, as "true" or "false" entries, whether each of four optional collaborators was
 * supplied: license data source, license scheduler, secret-key scheduler and secret-key data
 * source. It keeps the first non-null instance of each in a static field, then obtains the product
 * definition, license and secret key store singletons. The remaining methods are static getters.
 * Some hand back the held objects, which are null until configuration has finished; others read a
 * configuration entry and fall back to, or clamp against, values from DefaultValues.
 */
package com.hp.autopassj.core.config;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.Locale;
import java.util.Properties;

public final class ConfigurationManager
{

    private static final Package                  PACKAGE                  = ConfigurationManager.class.getPackage();
    private static final String                   CLASS                    = ConfigurationManager.class.getName();

    private static ProductDefinitionStore         s_productDefinitionStore = null;
    private static LicenseStore                   s_licenseStore           = null;
    private static SecretKeyStore                 s_secretKeyStore         = null;
    private static LicenseDataSource              s_callback               = null;
    private static LicenseDataSourceScheduler     s_datasource_scheduler   = null;
    private static SecretKeyScheduler             s_secretkey_scheduler    = null;
    private static SecretKeyDataSource            secKey_callback          = null;
    
    private static MessageImpl                    MESSAGES;
    private static final Logger                   LOG                      = Logger
                                                                                   .getLogger(CLASS);

    public static void configureAutopassJ(Properties argAutopassJProperties,
            LicenseDataSource argCallback,
            LicenseDataSourceScheduler argDatasourceScheduler,
            SecretKeyScheduler argSecretKeyScheduler,SecretKeyDataSource argsecKeyDataSource)
                    throws AutopassJException
    {

        // Once AutopassJConfigData reports success, later calls return at once and ignore all
        // their arguments, including any new callbacks or schedulers.
        if (!AutopassJConfigData.isAutoPassJConfigured())
        {
            // Any exception from loading propagates from here, before any callback, scheduler or
            // store field has been assigned.
            AutopassJConfigData.loadProperties(argAutopassJProperties);
            // The flag is "false" only when no callback is passed and none is already held. In
            // every other case it is "true".
            if (null == argCallback && null == s_callback)
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.CALLLBACK_ENABLE,
                        "false");
            }
            else
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.CALLLBACK_ENABLE,
                        "true");
                if (null == s_callback)
                {
                    // Double-checked under the class lock, so the first non-null callback wins and
                    // a held one is never replaced.
                    synchronized (ConfigurationManager.class)
                    {
                        if (null == s_callback)
                        {
                            s_callback = argCallback;
                        }
                    }
                }
            }

            if (null == argDatasourceScheduler && null == s_datasource_scheduler)
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.LSS_ENABLE, "false");
            }
            else
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.LSS_ENABLE, "true");
                // The delay comes from the supplied scheduler object and is stored as a decimal
                // string. getLicenseStoreSchedulerDelay later enforces a lower bound on it.
                AutopassJConfigData.setValue(AutopassJPropertyKeys.LSS_DELAY, String.valueOf(argDatasourceScheduler.getLicenseSchedulerDelay()));
                
                if (null == s_datasource_scheduler)
                {
                    synchronized (ConfigurationManager.class)
                    {
                        if (null == s_datasource_scheduler)
                        {
                            s_datasource_scheduler = argDatasourceScheduler;
                        }
                    }
                }

            }
            
            if (null == argSecretKeyScheduler && null == s_secretkey_scheduler)
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.SKS_ENABLE, "false");
            }
            else
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.SKS_ENABLE, "true");
                // Stored the same way; getSecretKeyStoreSchedulerDelay only accepts values from 1
                // to 86399 and replaces anything else with the default.
                AutopassJConfigData.setValue(AutopassJPropertyKeys.SKS_DELAY, String.valueOf(argSecretKeyScheduler.getsecretKeySchedulerDelay()));
                if (null == s_secretkey_scheduler)
                {
                    synchronized (ConfigurationManager.class)
                    {
                        if (null == s_secretkey_scheduler)
                        {
                            s_secretkey_scheduler = argSecretKeyScheduler;
                        }
                    }
                }

            }
            
            if (null == argsecKeyDataSource && null == secKey_callback)
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.SECKEY_CALLLBACK_ENABLE,
                        "false");
            }
            else
            {
                AutopassJConfigData.setValue(AutopassJPropertyKeys.SECKEY_CALLLBACK_ENABLE,
                        "true");
                if (null == secKey_callback)
                {
                    synchronized (ConfigurationManager.class)
                    {
                        if (null == secKey_callback)
                        {
                            secKey_callback = argsecKeyDataSource;
                        }
                    }
                }
            }
           
            
            // Built from the package alone, unlike AutopassJConfigData, which passes the locale
            // chosen during loading.
            MESSAGES = MessageFactory.getMessageSource(PACKAGE);
            LOG.info("configureAutopassJ", MESSAGES.getMessage("info.init.pdf.store"));
            // The stores are obtained only after the properties are loaded and all four flags are
            // written.
            s_productDefinitionStore = ProductDefinitionStore.getInstance();

            LOG.info("configureAutopassJ", MESSAGES.getMessage("info.init.license.store"));
            s_licenseStore = LicenseStore.getInstance();
            
            LOG.info("configureAutopassJ", MESSAGES.getMessage("info.init.secretkey.store"));
            s_secretKeyStore = SecretKeyStore.getInstance();
        }


    }

    /**
     * Requires a finished configureAutopassJ call; before that s_productDefinitionStore is still
     * null.
     */
    public static void setProductContext(String argProductDefinitionMode, String argProductDefinitionPath, String argProductDefinitionCryptoType) throws AutopassJException
    {
        s_productDefinitionStore.addProductDefinition(argProductDefinitionMode, argProductDefinitionPath,argProductDefinitionCryptoType);
    }

    public static LicenseDataSource getCallbackObject()
    {
        return s_callback;
    }
    
    public static SecretKeyDataSource getSecKeyCallbackObject()
    {
        return secKey_callback;
    }

    public static LicenseDataSourceScheduler getDatasourceSchedulerObject()
    {
        return s_datasource_scheduler;
    }
    
    public static SecretKeyScheduler getSecretKeySchedulerObject()
    {
        return s_secretkey_scheduler;
    }

    public static ProductDefinitionStore getProductDefinitionStore()
    {
        return s_productDefinitionStore;
    }

    public static LicenseStore getLicenseStore()
    {
        return s_licenseStore;
    }
    
    public static SecretKeyStore getSecretKeyStore()
    {
        return s_secretKeyStore;
    }

    public static String getDefaultProductDefinitionMode()
    {
        return DefaultValues.getDefaultProductDefinitionMode();
    }

    public static String getDefaultProductDefinitionCryptoType()
    {
        return DefaultValues.getDefaultProductDefinitionCryptoType();
    }

    public static String getDefaultSecretKeyDataSourceType()
    {
        return DefaultValues.getDefaultSecretKeyDataSourceType();
    }
    
    /*
     * Getting Data Dir
     * 
     * @return - <b>String</b>:- Data directory path
     */
    public static String getDataDir()
    {
        return AutopassJConfigData.getValue(AutopassJPropertyKeys.DATA_DIR);
    }

    /**
     * Getting license file
     * 
     * @return - <b>String</b>:- License file path
     */
    public static String getLicenseFile()
    {
        return AutopassJConfigData.getValue(AutopassJPropertyKeys.LIC_FILE);
    }

    /**
     * Getting log directory
     * 
     * @return - <b>String</b>:- log directory path
     */
    public static String getLogDir()
    {
        return AutopassJConfigData.getValue(AutopassJPropertyKeys.LOG_DIR);
    }

    /**
     * Getting backup file
     * 
     * @return - <b>String</b>:- backup file path
     */
    public static String getBackupFile()
    {
        return AutopassJConfigData.getValue(AutopassJPropertyKeys.BACKUP_FILE);
    }

    /**
     * Getting HTTP Proxy file
     * 
     * @return - <b>String</b>:- HTTP proxy file path
     */
    public static String getHttpProxyFile()
    {
        return AutopassJConfigData.getValue(AutopassJPropertyKeys.HTTP_PROXY_FILE);
    }

    /**
     * Getting Cluster IP
     * 
     * @return - <b>String</b>:- cluster IP
     */
    public static String getClusterIP()
    {
        return AutopassJConfigData.getValue(AutopassJPropertyKeys.CLUSTER_IP);
    }

    public static String getAutopassJDefaultLanguageCode()
    {
        return DefaultValues.getDefaultLanguageCode();
    }

    public static String getAutopassJDefaultCountryCode()
    {
        return DefaultValues.getDefaultCountryCode();
    }

    public static Locale getSystemLocale()
    {
        // Always returns the current JVM default. getUserLocale, by contrast, returns the locale
        // picked during loading, which may be en_US.
        return Locale.getDefault();
    }

    public static Locale getAutopassJDefaultLocale()
    {
        return DefaultValues.getAutopassJDefaultLocale();
    }

    public static Locale getUserLocale()
    {
        return AutopassJConfigData.getUserDefinedLocale();
    }

    /**
     * Getting LicenseSource Type
     * 
     * @return - <b>String</b>:- Location of Licenses Source
     */
    public static String getLicenseDataSourceType()
    {
        // A null or blank entry becomes the default "Text". loadProperties relies on this fallback
        // when it decides whether the license file is mandatory.
        String licenseDataSourceType = AutopassJConfigData
                .getValue(AutopassJPropertyKeys.LICENSE_DATA_SOURCE);
        if (StringUtils.isNullOrWhitespace(licenseDataSourceType))
        {
            // Setting licenseDataSourceType is Text if no datasource type is set
            licenseDataSourceType = ConfigurationManager.getDefaultLicenseDataSourceType();
        }

        return licenseDataSourceType;
    }

    public static String getDefaultLicenseDataSourceType()
    {
        return DefaultValues.getDefaultLicenseDataSourceType();
    }

    public static String getLicenseCryptoType()
    {
        String licenseCryptoType = AutopassJConfigData
                .getValue(AutopassJPropertyKeys.LICENSE_CRYPTO_TYPE);
        // A blank entry falls back to DefaultValues.getDefaultLicenseCryptoType.
        if (StringUtils.isNullOrWhitespace(licenseCryptoType))
        {
            // Falling back to the default license crypto type
            licenseCryptoType = ConfigurationManager.getDefaultLicenseCryptoType();
        }

        return licenseCryptoType;
    }

    public static String getDefaultLicenseCryptoType()
    {
        return DefaultValues.getDefaultLicenseCryptoType();
    }

    /**
     * Getting flag whether to use call back
     * 
     * @return - <b>boolean</b>:- call back enabled
     */
    public static boolean isCallBackEnabled()
    {
        // Parses the "true" or "false" that configureAutopassJ wrote. Before configuration the key
        // may be absent, and the result is then whatever StringUtils.getBoolean returns for that
        // input.
        return StringUtils.getBoolean(AutopassJConfigData
                .getValue(AutopassJPropertyKeys.CALLLBACK_ENABLE));
    }
    
    /**
     * Getting flag whether to use seckey for call back
     * 
     * @return - <b>boolean</b>:- call back enabled
     */
    public static boolean isSecKeyCallBackEnabled()
    {
        return StringUtils.getBoolean(AutopassJConfigData
                .getValue(AutopassJPropertyKeys.SECKEY_CALLLBACK_ENABLE));
    }
    /**
     * Getting license Server URL name
     * 
     * @return - <b>String</b>:- licence Server URL Name
     */
    public static String getLicenseServerURLName()
    {
        String LicenseServerURLName = AutopassJConfigData
                .getValue(AutopassJPropertyKeys.LICENSE_SERVER_URL);
        // A blank entry is replaced by the fixed default URL from DefaultValues.
        if (StringUtils.isNullOrWhitespace(LicenseServerURLName))
        {
            LicenseServerURLName = ConfigurationManager.getDefaultLicenseServerURLName();
        }

        return LicenseServerURLName;
    }

    public static String getDefaultLicenseServerURLName()
    {
        return DefaultValues.getDefaultLicenseServerURLName();
    }

    public static String getDefaultSecretKeyCryptoType()
    {
        return DefaultValues.getDefaultLicenseCryptoType();
    }
    
    /**
     * Getting flag whether to use LicenseStoreScheduler
     * 
     * @return - <b>boolean</b>:- LicenseStoreScheduler enabled
     */
    public static boolean isLicenseStoreSchedulerEnabled()
    {
        // Reads the flag that configureAutopassJ set from whether a license scheduler was
        // supplied.
        return StringUtils.getBoolean(AutopassJConfigData
                .getValue(AutopassJPropertyKeys.LSS_ENABLE));
    }
    
    public static boolean isSecretKeySchedulerEnabled()
    {
        return StringUtils.getBoolean(AutopassJConfigData
                .getValue(AutopassJPropertyKeys.SKS_ENABLE));
    }

    /**
     * Getting LicenseStoreScheduler delay, if not available returning default
     * 
     * @return - <b>long</b>:- LicenseStoreScheduler delay
     */
    public static long getLicenseStoreSchedulerDelay()
    {
        // Any parsed value below the default of 10 becomes 10, which also covers -1. For example
        // "5" gives 10 and "30" gives 30.
        long schedulerDelay = StringUtils.getLongValue(AutopassJConfigData
                .getValue(AutopassJPropertyKeys.LSS_DELAY));
        if (schedulerDelay == -1 || schedulerDelay < DefaultValues.getLicenseStoreSchedulerDefaultDelay())
        {
            schedulerDelay = DefaultValues.getLicenseStoreSchedulerDefaultDelay();
        }

        return schedulerDelay;
    }
    
    /**
     * Getting SecretKeyStoreScheduler delay, if not available returning default
     * 
     * @return - <b>long</b>:- SecretKeyStoreScheduler delay
     */
    
    public static long getSecretKeyStoreSchedulerDelay()
    {
        // Only values from 1 to 86399 are kept. For example "0" or "86400" gives the default
        // 21600, while "3600" stays 3600.
        long schedulerDelay = StringUtils.getLongValue(AutopassJConfigData
                .getValue(AutopassJPropertyKeys.SKS_DELAY));
        if (schedulerDelay <= 0 || schedulerDelay >= 86400 )
        {
            schedulerDelay = DefaultValues.getSecretKeyStoreSchedulerDefaultDelay();
        }

        return schedulerDelay;
    }

    // configured file lock size, or the default when not set or not positive
    public static long getFileLockSize()
    {
        // Zero or negative values are replaced by the default. For example "0" gives 524288000,
        // while "1048576" is kept.
        long mountFileLockSize = StringUtils.getLongValue(AutopassJConfigData
                .getValue(AutopassJPropertyKeys.FILE_LOCK_SIZE));
        if(mountFileLockSize<=0)
        {
            mountFileLockSize = DefaultValues.getDefaultFileLockSize();
        }
        return mountFileLockSize;
    }
    
}
