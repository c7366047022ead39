/*
 * Base of the license store failures. Its subclasses use only the code-and-message constructor, so
 * their general message is looked up by class name.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * The license store could not complete an operation.
 */
public class LicenseStoreException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public LicenseStoreException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    /**
     * Keeps the given details as they are, so code and general message come from the caller, not
     * the bundle.
     */
    public LicenseStoreException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
