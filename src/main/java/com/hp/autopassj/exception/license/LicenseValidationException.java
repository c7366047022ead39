package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * A license could not be validated.
 */
public class LicenseValidationException extends LicenseStoreException
{
    private static final long serialVersionUID = 1L;

    public LicenseValidationException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public LicenseValidationException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public LicenseValidationException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
