/*
 * Holds the fixed fallback values for the configuration. Each getter returns one private constant
 * without any lookup. ConfigurationManager uses them when an entry is blank or out of range.
 * AutopassJConfigData starts its message locale from the en_US locale defined here, and its
 * license-file check compares the data source type against the default type.
 */
package com.hp.autopassj.core.config;

import java.util.Locale;

public final class DefaultValues {

    private static final String DEFAULT_LANGUAGE_CODE = "en";
    private static final String DEFAULT_COUNTRY_CODE = "US";
    /**
     * loadProperties compares the configured license data source type with this value
     * case-insensitively, so "text" also counts as the default.
     */
    private static final String DEFAULT_LICENSE_SOURCE = "Text";
    private static final String DEFAULT_LICENSE_CRYPTO ="OvKey4";
    private static final String DEFAULT_PDF_CRYPTO = "ProductDefinition";
    private static final String DEFAULT_SECRETKEY_CRYPTO = "SecretKey";
    private static final String DEFAULT_PDF_MODE = "Text";
    private static final String DEFAULT_SECKEY_SOURCE = "Text"; 
    /**
     * Acts as both fallback and floor: getLicenseStoreSchedulerDelay raises any smaller value to
     * 10.
     */
    private static final long DEFAULT_LSS_DELAY = 10;
    /**
     * Used whenever the secret-key delay falls outside 1 to 86399.
     */
    private static final long DEFAULT_SKS_DELAY = 21600;
    /**
     * Computed in int arithmetic as 500 × 1024 × 1024 = 524288000, which fits below
     * Integer.MAX_VALUE, and then widened to long.
     */
    private static final long DEFAULT_FILE_LOCK_SIZE = 500 * 1024 * 1024;
    // LicenseServerURL Name as a constant.
    private static final String DEFAULT_LICENSE_SERVER_URL = "http://license-server.example/license.asp";

    /**
     * The Autopassj Default locale is set to Locale("en", "US").
     */
    private static final Locale DEFAULT_AUTOPASSJ_LOCALE = new Locale(DEFAULT_LANGUAGE_CODE, DEFAULT_COUNTRY_CODE);

    public static String getDefaultLanguageCode() {
        return DEFAULT_LANGUAGE_CODE;
    }

    public static String getDefaultCountryCode() {
        return DEFAULT_COUNTRY_CODE;
    }

    public static String getDefaultLicenseDataSourceType() {
        return DEFAULT_LICENSE_SOURCE;
    }
    
    public static String getDefaultLicenseCryptoType() {
        return DEFAULT_LICENSE_CRYPTO;
    }
    
    public static String getDefaultProductDefinitionMode(){
        return DEFAULT_PDF_MODE;
    }
    
    public static String getDefaultProductDefinitionCryptoType(){
        return DEFAULT_PDF_CRYPTO;
    }
    
    public static String getDefaultLicenseServerURLName() {
        return DEFAULT_LICENSE_SERVER_URL;
    }
    
    public static String getDefaultSecretKeyCryptoType(){
        return DEFAULT_SECRETKEY_CRYPTO;
    }

    public static Locale getAutopassJDefaultLocale() {
        return DEFAULT_AUTOPASSJ_LOCALE;
    }
    
    public static long getLicenseStoreSchedulerDefaultDelay() {
        
        return DEFAULT_LSS_DELAY;
        
    }
    
    public static long getSecretKeyStoreSchedulerDefaultDelay() {
        
        return DEFAULT_SKS_DELAY;
        
    }
    
    public static String getDefaultSecretKeyDataSourceType()
    {
        return DEFAULT_SECKEY_SOURCE;
    }
    
    /**
     * Returned by getFileLockSize whenever the configured size is zero or negative.
     */
    public static long getDefaultFileLockSize() {
        
        return DEFAULT_FILE_LOCK_SIZE;
    }
}
