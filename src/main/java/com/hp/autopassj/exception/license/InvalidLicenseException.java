package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * A license string is not a valid license.
 */
public class InvalidLicenseException extends LicenseStoreException
{
    private static final long serialVersionUID = 1L;

    public InvalidLicenseException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public InvalidLicenseException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public InvalidLicenseException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
