package com.hp.autopassj.exception.pdf;

/**
 * The product definition could not be parsed.
 */
public class ProductDefinitionParseException extends ProductDefinitionException
{
    private static final long serialVersionUID = 1L;

    public ProductDefinitionParseException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
