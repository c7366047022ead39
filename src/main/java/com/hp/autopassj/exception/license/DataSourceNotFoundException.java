package com.hp.autopassj.exception.license;

/**
 * The license data source could not be found.
 */
public class DataSourceNotFoundException extends LicenseStoreException
{
    private static final long serialVersionUID = 1L;

    public DataSourceNotFoundException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
