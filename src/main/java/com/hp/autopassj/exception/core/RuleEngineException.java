package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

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

    public RuleEngineException(String argCustomMessage)
    {
        super(argCustomMessage);
    }

    public RuleEngineException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails);
    }
}
