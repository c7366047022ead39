package com.hp.autopassj.exception.license;

/**
 * The license data source could not be written.
 */
public class DataSourcePersistException extends LicenseStoreException
{
    private static final long serialVersionUID = 1L;

    public DataSourcePersistException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
