/*
 * Signals a bad product definition path; without its own bundle entry, the general message is
 * ProductDefinitionException's.
 */
package com.hp.autopassj.exception.pdf;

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
}
