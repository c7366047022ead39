package com.hp.autopassj.exception.config;

import com.hp.autopassj.exception.AutopassJException;

/**
 * A configured path is missing or could not be prepared.
 */
public class PathConfigureFailedException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public PathConfigureFailedException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }
}
