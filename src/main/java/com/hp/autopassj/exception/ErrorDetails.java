package com.hp.autopassj.exception;

import java.io.Serializable;

/**
 * The details an exception of AutopassJ carries: a numeric error code, a general error message
 * for the kind of error, and the custom message of the place that raised it.
 */
public class ErrorDetails implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int               m_errorCode;
    private String            m_errorMessage;
    private String            m_customMessage;

    public ErrorDetails()
    {
    }

    public ErrorDetails(int argErrorCode, String argErrorMessage, String argCustomMessage)
    {
        m_errorCode = argErrorCode;
        m_errorMessage = argErrorMessage;
        m_customMessage = argCustomMessage;
    }

    public int getErrorCode()
    {
        return m_errorCode;
    }

    public void setErrorCode(int argErrorCode)
    {
        m_errorCode = argErrorCode;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public void setErrorMessage(String argErrorMessage)
    {
        m_errorMessage = argErrorMessage;
    }

    public String getCustomMessage()
    {
        return m_customMessage;
    }

    public void setCustomMessage(String argCustomMessage)
    {
        m_customMessage = argCustomMessage;
    }
}
