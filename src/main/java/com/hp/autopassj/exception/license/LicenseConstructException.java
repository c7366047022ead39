package com.hp.autopassj.exception.license;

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
}
