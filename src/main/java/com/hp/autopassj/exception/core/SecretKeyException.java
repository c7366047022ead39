/*
 * Base of the secret key failures. Subclasses without a bundle entry of their own fall back to
 * this class's general message.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * A secret key could not be used.
 */
public class SecretKeyException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public SecretKeyException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    /**
     * The error code becomes NO_ERROR_CODE, which is -1.
     */
    public SecretKeyException(String argCustomMessage)
    {
        super(argCustomMessage);
    }
}
