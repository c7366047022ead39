package com.hp.autopassj.exception.pdf;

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
}
