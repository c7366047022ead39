package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * No matching license is installed.
 */
public class LicenseNotFoundException extends LicenseStoreException
{
    private static final long serialVersionUID = 1L;

    public LicenseNotFoundException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public LicenseNotFoundException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public LicenseNotFoundException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
