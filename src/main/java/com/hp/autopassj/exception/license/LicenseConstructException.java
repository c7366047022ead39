package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * A license could not be built from its string.
 */
public class LicenseConstructException extends LicenseStoreException
{
    private static final long serialVersionUID = 1L;

    public LicenseConstructException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public LicenseConstructException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public LicenseConstructException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
