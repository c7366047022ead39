/*
 * Signals a duplicate install; without its own bundle entry, the general message is
 * LicenseStoreException's.
 */
package com.hp.autopassj.exception.license;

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
}
