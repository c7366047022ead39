/*
 * Signals a failed validation; without its own bundle entry, the general message is
 * LicenseStoreException's.
 */
package com.hp.autopassj.exception.license;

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
}
