package com.hp.autopassj.exception.core;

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
}
