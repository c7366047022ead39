package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * The license is already installed.
 */
public class LicenseAlreadyExistException extends LicenseStoreException
{
    private static final long serialVersionUID = 1L;

    public LicenseAlreadyExistException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public LicenseAlreadyExistException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public LicenseAlreadyExistException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
