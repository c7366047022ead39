package com.hp.autopassj.exception.pdf;

/**
 * The product definition could not be read.
 */
public class ProductDefinitionReadException extends ProductDefinitionException
{
    private static final long serialVersionUID = 1L;

    public ProductDefinitionReadException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
