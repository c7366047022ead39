package com.hp.autopassj.common.message;

import java.util.HashMap;
import java.util.Locale;

/**
 * Hands out the message source of a package. Each package that uses messages has its own bundle,
 * <code>messages.properties</code> in the package's resource folder. One MessageImpl is kept per
 * package and locale, so every caller of a package reads the same String instances.
 */
public final class MessageFactory
{
    private static final String                   BUNDLE_NAME = "messages";

    private static final HashMap<String, MessageImpl> s_messageSources = new HashMap<String, MessageImpl>();

    private MessageFactory()
    {
    }

    public static MessageImpl getMessageSource(Package argPackage)
    {
        return getMessageSource(argPackage.getName(), Locale.getDefault());
    }

    public static synchronized MessageImpl getMessageSource(String argPackageName, Locale argLocale)
    {
        String key = argPackageName + "_" + argLocale;
        MessageImpl messageSource = s_messageSources.get(key);
        if (null == messageSource)
        {
            messageSource = new MessageImpl(argPackageName + "." + BUNDLE_NAME, argLocale);
            s_messageSources.put(key, messageSource);
        }
        return messageSource;
    }
}
