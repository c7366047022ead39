/*
 * Raised for IP address failures, with or without an error code; the general message comes from
 * the bundle under this class's name.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * An IP address could not be read or compared.
 */
public class IPAddressException extends AutopassJException
{
    private static final long serialVersionUID = 1L;

    public IPAddressException(int argErrorCode, String argCustomMessage)
    {
        super(argErrorCode, argCustomMessage);
    }

    /**
     * The error code becomes AutopassJException.NO_ERROR_CODE, which is -1.
     */
    public IPAddressException(String argCustomMessage)
    {
        super(argCustomMessage);
    }
}
