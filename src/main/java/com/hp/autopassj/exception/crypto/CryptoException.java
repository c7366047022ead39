package com.hp.autopassj.exception.crypto;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.CryptoErrorDetails;

/**
 * Encryption or decryption failed. It is not an AutopassJException: callers convert its details
 * into the exception of their own package.
 */
public class CryptoException extends Exception
{
    private static final long        serialVersionUID = 1L;

    /** Error code of a crypto failure raised without one. */
    public static final int          CRYPTO_ERROR_CODE = 7016;

    private static final Package     PACKAGE           = CryptoException.class.getPackage();
    private static final MessageImpl MESSAGES          = MessageFactory.getMessageSource(PACKAGE);

    private final CryptoErrorDetails m_errorDetails;

    public CryptoException(int argErrorCode, String argCustomMessage)
    {
        super(argCustomMessage);
        m_errorDetails = new CryptoErrorDetails(argErrorCode, MESSAGES.getMessage("CryptoException"), argCustomMessage);
    }

    public CryptoException(String argCustomMessage)
    {
        this(CRYPTO_ERROR_CODE, argCustomMessage);
    }

    public CryptoErrorDetails getAutopassJErrorDetails()
    {
        return m_errorDetails;
    }
}
