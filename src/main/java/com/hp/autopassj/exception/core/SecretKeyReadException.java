package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * The secret keys could not be read.
 */
public class SecretKeyReadException extends SecretKeyException
{
    private static final long serialVersionUID = 1L;

    public SecretKeyReadException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public SecretKeyReadException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public SecretKeyReadException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
