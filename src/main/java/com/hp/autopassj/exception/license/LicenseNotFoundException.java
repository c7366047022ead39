/*
 * Signals a missing license; without its own bundle entry, the general message is
 * LicenseStoreException's.
 */
package com.hp.autopassj.exception.license;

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
}
