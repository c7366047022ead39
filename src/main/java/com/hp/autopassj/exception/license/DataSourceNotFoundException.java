package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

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

    public DataSourceNotFoundException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public DataSourceNotFoundException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
