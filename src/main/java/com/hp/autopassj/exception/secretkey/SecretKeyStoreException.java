package com.hp.autopassj.exception.secretkey;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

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

    public SecretKeyStoreException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public SecretKeyStoreException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
