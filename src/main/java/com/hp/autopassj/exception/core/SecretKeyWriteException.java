package com.hp.autopassj.exception.core;

/**
 * The secret keys could not be written.
 */
public class SecretKeyWriteException extends SecretKeyException
{
    private static final long serialVersionUID = 1L;

    public SecretKeyWriteException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
