package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * The product definition path is not valid.
 */
public class ProductDefinitionPathNotValidException extends ProductDefinitionException
{
    private static final long serialVersionUID = 1L;

    public ProductDefinitionPathNotValidException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    public ProductDefinitionPathNotValidException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public ProductDefinitionPathNotValidException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
