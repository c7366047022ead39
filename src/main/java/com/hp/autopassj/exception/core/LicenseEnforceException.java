/*
 * Raised when licenses cannot be enforced, built either from a code and message or from ready-made
 * details.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * The licenses could not be enforced.
 */
public class LicenseEnforceException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public LicenseEnforceException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    /**
     * Keeps the given details as they are, so the general message is the caller's rather than
     * looked up from the bundle.
     */
    public LicenseEnforceException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
