/*
 * Signals a failed integrity check; without its own bundle entry, the general message falls back
 * to SecretKeyException's, then AutopassJException's.
 */
package com.hp.autopassj.exception.core;

/**
 * A secret key fails its integrity check.
 */
public class SecretKeyNotValidException extends SecretKeyException
{
    private static final long serialVersionUID = 1L;

    public SecretKeyNotValidException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public SecretKeyNotValidException(String argCustomMessage)
    {
        super(argCustomMessage);
    }
}
