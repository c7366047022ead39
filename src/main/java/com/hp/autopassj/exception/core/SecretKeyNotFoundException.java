package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * No secret key exists for a feature.
 */
public class SecretKeyNotFoundException extends SecretKeyException
{
    private static final long serialVersionUID = 1L;

    public SecretKeyNotFoundException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public SecretKeyNotFoundException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public SecretKeyNotFoundException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
