package com.hp.autopassj.exception.secretkey;

import com.hp.autopassj.exception.AutopassJException;

/**
 * The secret key store could not be set up.
 */
public class SecretKeyStoreException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public SecretKeyStoreException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
