package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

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

    public ProductDefinitionReadException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public ProductDefinitionReadException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
