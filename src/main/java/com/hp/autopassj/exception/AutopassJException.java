package com.hp.autopassj.exception;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;

/**
 * The root of the exceptions of AutopassJ. The error message is the general description of the
 * exception's kind, read from this package's bundle under the simple name of the class or of its
 * nearest superclass that has one.
 */
public class AutopassJException extends Exception
{
    private static final long        serialVersionUID = 1L;

    /** Error code of an exception raised with a custom message alone. */
    public static final int          NO_ERROR_CODE    = -1;

    private static final Package     PACKAGE          = AutopassJException.class.getPackage();
    private static final MessageImpl MESSAGES         = MessageFactory.getMessageSource(PACKAGE);

    private final ErrorDetails       m_errorDetails;

    public AutopassJException(int argErrorCode, String argCustomMessage)
    {
        super(argCustomMessage);
        m_errorDetails = new ErrorDetails(argErrorCode, getErrorMessage(getClass()), argCustomMessage);
    }

    public AutopassJException(String argCustomMessage)
    {
        this(NO_ERROR_CODE, argCustomMessage);
    }

    public AutopassJException(ErrorDetails argErrorDetails)
    {
        super(argErrorDetails.getCustomMessage());
        m_errorDetails = argErrorDetails;
    }

    public ErrorDetails getAutopassJErrorDetails()
    {
        return m_errorDetails;
    }

    static String getErrorMessage(Class<?> argClass)
    {
        String message = MESSAGES.getMessage(argClass.getSimpleName());
        if (message.equals(argClass.getSimpleName()) && Exception.class != argClass.getSuperclass())
        {
            message = getErrorMessage(argClass.getSuperclass());
        }
        return message;
    }
}
