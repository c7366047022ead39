package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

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

    public ProductDefinitionConstructException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public ProductDefinitionConstructException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
