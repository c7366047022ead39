package com.hp.autopassj.common.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of one package, read from its resource bundle. A key the bundle lacks comes back
 * as the key itself.
 */
public class MessageImpl
{
    private ResourceBundle m_bundle;
    private Locale         m_locale;

    MessageImpl(String argBundleName, Locale argLocale)
    {
        m_locale = argLocale;
        try
        {
            m_bundle = ResourceBundle.getBundle(argBundleName, argLocale);
        }
        catch (MissingResourceException e)
        {
            m_bundle = null;
        }
    }

    /**
     * Returns the bundle's own String instance, so callers may compare two results by identity.
     */
    public String getMessage(String argKey)
    {
        if (null != m_bundle && m_bundle.containsKey(argKey))
        {
            return m_bundle.getString(argKey);
        }
        return argKey;
    }

    /**
     * Fills {0}, {1} and so on with the arguments, as MessageFormat does.
     */
    public String getFormattedMessage(String argKey, Object... argArguments)
    {
        MessageFormat format = new MessageFormat(getMessage(argKey), m_locale);
        return format.format(argArguments);
    }
}
