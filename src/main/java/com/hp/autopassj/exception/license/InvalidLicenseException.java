package com.hp.autopassj.exception.license;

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
}
