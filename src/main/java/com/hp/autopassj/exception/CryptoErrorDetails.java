/*
 * CryptoException builds these; this subclass passes the code and both messages unchanged to
 * ErrorDetails.
 */
package com.hp.autopassj.exception;

/**
 * The details of a CryptoException.
 */
public class CryptoErrorDetails extends ErrorDetails
{
    private static final long serialVersionUID = 1L;

    public CryptoErrorDetails(int argErrorCode, String argErrorMessage, String argCustomMessage)
    {
        super(argErrorCode, argErrorMessage, argCustomMessage);
    }
}
