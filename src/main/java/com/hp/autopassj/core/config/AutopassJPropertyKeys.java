/*
 * Names the keys used in the shared configuration Properties. Values for the first group come from
 * the properties the caller passes to loadProperties. LOG_DIR, BACKUP_FILE and HTTP_PROXY_FILE are
 * written by loadProperties itself once the matching folder or file exists. The callback and
 * scheduler flags and delays are written by ConfigurationManager.configureAutopassJ.
 */
package com.hp.autopassj.core.config;

public final class AutopassJPropertyKeys
{
    // Configuration properties
    public static final String DATA_DIR           = "autopassj.data.dir";        // mandatory
    /**
     * Needed only when the license data source type equals the default type; any other type lets
     * the load continue without an existing license file.
     */
    public static final String LIC_FILE           = "autopassj.license.file";    // conditional
    /**
     * May be blank; otherwise it must not contain '*' or '/'.
     */
    public static final String CLUSTER_IP         = "autopassj.cluster.ip";      // optional
    public static final String PDF_MODE           = "autopassj.pd.datasource.type";
    public static final String PDF_PATH           = "autopassj.pd.file.path";
    public static final String PDF_CRYPTO_TYPE    = "autopassj.pd.crypto.type";
    public static final String LANGUAGE_CODE      = "autopassj.language.code";
    public static final String COUNTRY_CODE       = "autopassj.country.code";
    public static final String LICENSE_DATA_SOURCE     = "autopassj.license.datasource.type";
    public static final String LICENSE_CRYPTO_TYPE     = "autopassj.license.crypto.type";
    /**
     * configureAutopassJ always overwrites this flag with "true" or "false" depending on whether a
     * callback was supplied.
     */
    public static final String CALLLBACK_ENABLE   = "autopassj.callback.enable.flag";
    public static final String SECKEY_CALLLBACK_ENABLE   = "autopassj.seckey.callback.enable.flag";
    public static final String LICENSE_SERVER_URL = "autopassj.license.server.url";
    public static final String LSS_ENABLE         = "autopassj.enable.license.store.scheduler.flag";
    /**
     * Written as the scheduler object's own delay. getLicenseStoreSchedulerDelay raises any value
     * below the default up to the default.
     */
    public static final String LSS_DELAY          = "autopassj.license.store.scheduler.delay.second";
    public static final String SKS_ENABLE         = "autopassj.enable.secret.key.store.scheduler.flag";
    public static final String SKS_DELAY          = "autopassj.secret.key.store.scheduler.delay.second";
    // Configured properties
    public static final String LOG_DIR            = "autopassj.log.dir";
    public static final String BACKUP_FILE        = "autopassj.backup.file";
    public static final String HTTP_PROXY_FILE    = "autopassj.http.proxy.file";
    // file lock size
    public static final String FILE_LOCK_SIZE     = "autopassj.file.lock.size";
}
