package com.hp.autopassj.exception.pdf;

/**
 * The product definition could not be built from its entries.
 */
public class ProductDefinitionConstructException extends ProductDefinitionException
{
    private static final long serialVersionUID = 1L;

    public ProductDefinitionConstructException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
