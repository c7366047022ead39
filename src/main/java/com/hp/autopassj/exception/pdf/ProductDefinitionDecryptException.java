package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * The product definition could not be decrypted.
 */
public class ProductDefinitionDecryptException extends ProductDefinitionException
{
    private static final long serialVersionUID = 1L;

    public ProductDefinitionDecryptException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public ProductDefinitionDecryptException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public ProductDefinitionDecryptException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
