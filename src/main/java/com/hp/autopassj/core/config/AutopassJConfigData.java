/*
 * Holds the process-wide configuration in one static Properties object. loadProperties takes the
 * caller's properties and picks the message locale. It then checks the data directory, the license
 * file and the cluster address. Next it creates a log folder, a backup file and a proxy file under
 * the data directory and writes their paths back into the same properties. Other classes read and
 * write entries through getValue and setValue, and ConfigurationManager checks
 * isAutoPassJConfigured so that loading happens once. The configured flag is raised only as the
 * very last step, so any exception during loading leaves it false and a later call starts again
 * from the beginning.
 */
package com.hp.autopassj.core.config;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.config.PathConfigureFailedException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public final class AutopassJConfigData {
    private static final Package  PACKAGE                        = AutopassJConfigData.class.getPackage();
    private static final String   CLASS                          = AutopassJConfigData.class.getName();

    /**
     * loadProperties replaces this with the caller's own Properties object, not a copy. Entries
     * added afterwards, such as derived paths and the flags written by ConfigurationManager,
     * therefore also appear in the caller's instance. Until then lookups run against this empty
     * instance.
     */
    private static Properties     s_autopassjProperties          = new Properties();
    /**
     * Set to true only after every check and every folder or file creation in loadProperties has
     * succeeded; nothing ever sets it back to false.
     */
    private static boolean        s_isAutoPassJConfigured        = false;

    // DefaultLocale
    private static Locale         s_autopassJLocale              = null;
    /**
     * Starts from the en_US default so that a message source can be built even when loadProperties
     * rejects null input before setUserDefinedLocale has run.
     */
    static
    {
        s_autopassJLocale = DefaultValues.getAutopassJDefaultLocale();
    }

    // Data Dir folder name
    private static final String   LOG_DIRECTORY                  = "log";
    /**
     * Both names are resolved inside the data directory and created there by loadProperties
     * through FileUtils.createFile.
     */
    private static final String   BACKUP_FILE_NAME               = ".backup";
    private static final String   HTTP_PROXY_FILE_NAME           = "HttpProxy.properties";

    // Message for I18N
    private static MessageImpl    MESSAGES                       = null;

    private static final Logger   LOG                            = Logger.getLogger(CLASS);

    /**
     * Needs a non-null Properties object holding at least an existing data directory. Failures are
     * reported as PathConfigureFailedException with a numeric code: 2011 for null input, 2004 for
     * the data directory, 5994 for the license file, 2005 for the cluster address, 2013, 2012 and
     * 2014 for creating the log folder, backup file and proxy file, and 2008, 5983 and 2016 for
     * their permission changes.
     */
    public static void loadProperties(Properties argAutopassJProperties)
            throws AutopassJException
    {
        if (NullUtils.isNull(argAutopassJProperties))
        {
            // On null input the locale has not been chosen yet, so this message source uses
            // whatever s_autopassJLocale already holds, normally the en_US default.
            MESSAGES = MessageFactory.getMessageSource(PACKAGE.getName(),
                    getUserDefinedLocale());
            throw new PathConfigureFailedException(2011, MESSAGES.getFormattedMessage(
                    "exception.config.file.missing", argAutopassJProperties));
        }
        // Must come before the license check below: ConfigurationManager.getLicenseDataSourceType
        // reads the data source type from these properties through getValue.
        s_autopassjProperties = argAutopassJProperties;
        setUserDefinedLocale();
        MESSAGES = MessageFactory.getMessageSource(PACKAGE.getName(),
                getUserDefinedLocale());

        LOG.info("loadProperties", MESSAGES.getMessage("info.configure.autopassj"));

        // dataDir can not be empty
        String dataDir = getValue(AutopassJPropertyKeys.DATA_DIR);

        // Fails fast with code 2004, before any folder or file has been created, so a bad data
        // directory leaves nothing behind on disk.
        if (!validatePath(dataDir))
        {
            // Path of Data folder does not exist or invalid
            throw new PathConfigureFailedException(2004, MESSAGES.getFormattedMessage(
                    "exception.data.dir.missing", dataDir));

        }

        LOG.info("loadProperties", MESSAGES.getFormattedMessage("info.found.data.dir",
                dataDir));

        // license file can be empty
        String licenseFilePath = getValue(AutopassJPropertyKeys.LIC_FILE);



		// A failed license path check is fatal only when the configured data source type matches
		// the default case-insensitively. For example, with no type set, getLicenseDataSourceType
		// falls back to the default "Text", the comparison matches, and 5994 is thrown. With any
		// other non-blank type the load continues and the path, even if missing, is only logged.
		if (!validatePath(licenseFilePath)) 
		{	
			// the license file is required only when the default data source type is used
			String dataSourceType = ConfigurationManager.getLicenseDataSourceType();
			String defaultDataSourceType = ConfigurationManager.getDefaultLicenseDataSourceType();
			if (dataSourceType.equalsIgnoreCase(defaultDataSourceType))  
			{	
				// LIC file path is missing or invalid
				throw new PathConfigureFailedException(5994, MESSAGES.getFormattedMessage("exception.license.file.missing", licenseFilePath));
			}

		}
		
		LOG.info("loadProperties", MESSAGES.getFormattedMessage("info.found.lic.file",
                licenseFilePath));

        // Value of "cluster_ip" may be empty; otherwise it must not contain
        // the characters '*' or '/'.
        String clusterIP = getValue(AutopassJPropertyKeys.CLUSTER_IP);

        if (!checkForWildcard(clusterIP))
        {
            // no wildcards supporting for cluster ip property

            throw new PathConfigureFailedException(2005, MESSAGES.getFormattedMessage(
                    "exception.cluster.ip.invalid", clusterIP));
        }

        LOG.info("loadProperties", MESSAGES.getFormattedMessage("info.cluster.ip",
                clusterIP));

        File dir = null;
        dir = new File(FileUtils.getFilePath(dataDir, LOG_DIRECTORY));
        // Existence is sampled before createLogDir runs, because afterwards the folder would
        // always exist. This way the write permission below is applied only to a folder that this
        // call created.
        boolean LogDirectoryAlreadyExist = dir.exists();
        String logDir = createLogDir(dataDir, LOG_DIRECTORY);
        LOG.info("loadProperties", MESSAGES.getFormattedMessage(
                "info.created.log.folder", logDir));

        // Both checked exceptions thrown by FileUtils.setWritePermission are turned into the same
        // code, 2008. A folder that already existed keeps its current permissions.
        if ( ! LogDirectoryAlreadyExist)
        {
            try
            {
                FileUtils.setWritePermission(logDir);
            }
            catch (InterruptedException interpExcObj)
            {
                throw new PathConfigureFailedException(2008,
                        "Failed to set Write prermission for all users .Directory name:- "
                                + logDir);
            }
            catch (IOException IOexcpObj)
            {
                throw new PathConfigureFailedException(2008,
                        "Failed to set Write prermission for all users .Directory name:- "
                                + logDir);
            }
        }

        // Same pattern as the log folder: sample existence first, create, then change permissions
        // only on a new file. Failures use code 5983.
        boolean BackupFileAlreadyPresent = FileUtils.checkIfFileExists(FileUtils.getFilePath(dataDir, BACKUP_FILE_NAME));

        String backupFile = createBackupFile(dataDir, BACKUP_FILE_NAME);
        LOG.info("loadProperties", MESSAGES.getFormattedMessage(
                "info.created.backup.file", backupFile));

        if (!BackupFileAlreadyPresent)
        {
            try
            {
                FileUtils.setWritePermission(backupFile);
            }
            catch (InterruptedException interpExcObj)
            {
                throw new PathConfigureFailedException(5983,
                        "Failed to set Write prermission for all users .File name:- "
                                + backupFile);
            }
            catch (IOException IOexcpObj)
            {
                throw new PathConfigureFailedException(5983,
                        "Failed to set Write prermission for all users .File name:- "
                                + backupFile);
            }
        }

        // Same pattern again for the proxy file; permission failures use code 2016.
        boolean HttpProxyFileAlreadyPresent = FileUtils.checkIfFileExists(FileUtils.getFilePath(dataDir, HTTP_PROXY_FILE_NAME));

        String httpProxyFile = createProxyFile(dataDir, HTTP_PROXY_FILE_NAME);
        LOG.info("loadProperties", MESSAGES.getFormattedMessage(
                "info.created.proxy.file", httpProxyFile));

        if (!HttpProxyFileAlreadyPresent)
        {
            try
            {
                FileUtils.setWritePermission(httpProxyFile);
            }
            catch (InterruptedException interpExcObj)
            {
                throw new PathConfigureFailedException(2016,
                        "Failed to set Write prermission for all users .File name:- "
                                + httpProxyFile);
            }
            catch (IOException IOexcpObj)
            {
                throw new PathConfigureFailedException(2016,
                        "Failed to set Write prermission for all users .File name:- "
                                + httpProxyFile);
            }
        }

        // The derived paths are stored under their own keys, which ConfigurationManager.getLogDir,
        // getBackupFile and getHttpProxyFile later read back.
        s_autopassjProperties.setProperty(AutopassJPropertyKeys.LOG_DIR, logDir);
        s_autopassjProperties.setProperty(AutopassJPropertyKeys.BACKUP_FILE, backupFile);
        s_autopassjProperties.setProperty(AutopassJPropertyKeys.HTTP_PROXY_FILE,
                httpProxyFile);

        s_isAutoPassJConfigured = true;
        LOG.info("loadProperties", MESSAGES.getMessage("info.autopassj.configure.done"));
    }

    /**
     * Returns true for null, empty or whitespace-only input. Otherwise it returns false as soon as
     * the value contains either '*' or '/'.
     */
    private static boolean checkForWildcard(String argClusterIP)
    {
        boolean isClusterIPValid = true;

        if (!StringUtils.isNullOrWhitespace(argClusterIP))
        {
            isClusterIPValid = ! argClusterIP.contains("*") &&  ! argClusterIP.contains("/");
        }
        return isClusterIPValid;
    }

    /**
     * Relies entirely on FileUtils.checkIfFileExists; it is used both for the data directory and
     * for the license file.
     */
    private static boolean validatePath(String argThePath)
    {
        return FileUtils.checkIfFileExists(argThePath);
    }

    /**
     * Any exception from FileUtils.createFile, checked or unchecked, is replaced by code 2012.
     * MESSAGES must already be set, which loadProperties guarantees by building it before any
     * create call.
     */
    private static String createBackupFile(String argParentFolder, String argFileToCreate)
            throws AutopassJException
    {
        String theFilePath = null;
        try
        {
            theFilePath = FileUtils.createFile(argParentFolder, argFileToCreate);
        }
        catch (Exception exception)
        {
            // Exception while creating backup file.
            throw new PathConfigureFailedException(2012, MESSAGES.getFormattedMessage(
                    "exception.creating.backup.file", argParentFolder, argFileToCreate));
        }

        return theFilePath;
    }

    /**
     * Same wrapping as createBackupFile, using code 2014 and the proxy-file message key.
     */
    private static String createProxyFile(String argParentFolder, String argFileToCreate)
            throws AutopassJException
    {
        String theFilePath = null;
        try
        {
            theFilePath = FileUtils.createFile(argParentFolder, argFileToCreate);
        }
        catch (Exception exception)
        {
            // Exception while creating proxy file.
            throw new PathConfigureFailedException(2014, MESSAGES.getFormattedMessage(
                    "exception.creating.proxy.file", argParentFolder, argFileToCreate));
        }

        return theFilePath;
    }

    /**
     * Any exception from FileUtils.createFolder becomes code 2013. Note that the message receives
     * the child name first and the parent folder second.
     */
    private static String createLogDir(String argParentFolder, String argChildFolder)
            throws AutopassJException
    {
        String theFolderPath = null;
        try
        {
            theFolderPath = FileUtils.createFolder(argParentFolder, argChildFolder);
        }
        catch (Exception exception)
        {
            // Exception while creating folder
            throw new PathConfigureFailedException(2013, MESSAGES.getFormattedMessage(
                    "exception.folder.create", argChildFolder, argParentFolder));
        }

        return theFolderPath;
    }

    public static boolean isAutoPassJConfigured()
    {
        return s_isAutoPassJConfigured;
    }

    /**
     * Looks the key up in the current Properties object and passes the result through
     * StringUtils.trimText. Callers such as getLicenseDataSourceType treat a null or blank result
     * as "not set".
     */
    public static String getValue(String argKey)
    {
        String value = s_autopassjProperties.getProperty(argKey);
        return StringUtils.trimText(value);
    }

    /**
     * Properties.setProperty rejects a null key or value with a NullPointerException.
     * ConfigurationManager only ever passes fixed keys with "true", "false" or numeric strings.
     */
    public static void setValue(String argKey, String argValue)
    {
        s_autopassjProperties.setProperty(argKey, argValue);
    }

    /**
     * Looks up the "Locale_resource" bundle for the JVM default locale. If getBundle finds a
     * bundle through its usual fallback chain, the JVM default becomes the message locale; if it
     * throws, en_US is used instead.
     */
    private static void setUserDefinedLocale()
    {
        try
        {
            ResourceBundle.getBundle("Locale_resource", Locale.getDefault());
            s_autopassJLocale = Locale.getDefault();
        }
        catch (Exception e)
        {
            // Bundle for the default locale is not available;
            // use Locale "en_US" as fallback.
            s_autopassJLocale = new Locale("en", "US");
        }
    }

    public static Locale getUserDefinedLocale()
    {
        return s_autopassJLocale;
    }

}
