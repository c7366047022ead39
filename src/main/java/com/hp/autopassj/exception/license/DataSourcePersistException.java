package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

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

    public DataSourcePersistException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public DataSourcePersistException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
