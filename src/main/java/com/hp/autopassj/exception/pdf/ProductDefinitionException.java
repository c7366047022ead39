/*
 * Base of the product definition failures. It has only this constructor, so every subclass must
 * pass an error code.
 */
package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.AutopassJException;

/**
 * The product definition could not be loaded.
 */
public class ProductDefinitionException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public ProductDefinitionException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
