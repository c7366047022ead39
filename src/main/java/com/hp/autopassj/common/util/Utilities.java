/*
 * Loads properties files into Properties and turns a read failure into AutopassJException 2011
 * with a localized message, and wraps get and put on String-keyed property maps. The message text
 * comes from this package's bundle through MessageFactory's cached source, so the same MessageImpl
 * serves every call.
 */
package com.hp.autopassj.common.util;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.AutopassJException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Helpers for properties files and property maps.
 */
public final class Utilities
{
    private static final Package     PACKAGE  = Utilities.class.getPackage();
    /**
     * Resolved once when the class loads, for the default locale at that moment.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    private Utilities()
    {
    }

    /**
     * Loads a properties file. A missing or unreadable file is error 2011.
     */
    public static Properties getProperties(String argPath) throws AutopassJException
    {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(argPath);
            properties.load(inputStream);
        }
        catch (IOException e)
        {
            // The path fills {0} of the message; when the bundle lacks the key, the key itself is
            // the text.
            throw new AutopassJException(2011, MESSAGES.getFormattedMessage("exception.properties.not.read", argPath));
        }
        catch (NullPointerException e)
        {
            // A null path makes FileInputStream throw NullPointerException, and this reports it as
            // the same 2011 error as an unreadable file.
            throw new AutopassJException(2011, MESSAGES.getFormattedMessage("exception.properties.not.read", argPath));
        }
        finally
        {
            // The close runs on success and failure alike, and a close error is dropped so it
            // cannot replace the loaded result or the 2011 exception already on its way out.
            try
            {
                if (!NullUtils.isNull(inputStream))
                {
                    inputStream.close();
                }
            }
            catch (IOException ignored)
            {
            }
        }
        return properties;
    }

    public static Object getProperty(HashMap<String, Object> argProperties, String argKey)
    {
        return argProperties.get(argKey);
    }

    public static void putProperty(HashMap<String, Object> argProperties, String argKey, Object argValue)
    {
        argProperties.put(argKey, argValue);
    }
}
