package com.hp.autopassj.exception.core;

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
}
