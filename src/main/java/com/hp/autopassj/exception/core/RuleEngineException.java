package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * A rule of the product definition could not be applied.
 */
public class RuleEngineException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public RuleEngineException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
