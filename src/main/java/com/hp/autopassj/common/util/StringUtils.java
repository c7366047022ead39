package com.hp.autopassj.common.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * String helpers. The number conversions give -1 for text that is null or not a number.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * True for null or empty text.
     */
    public static boolean isNull(String argText)
    {
        return null == argText || argText.length() == 0;
    }

    public static boolean isNullOrWhitespace(String argText)
    {
        return null == argText || argText.trim().length() == 0;
    }

    /**
     * Null stays null. String.trim also drops the character 0 that stands in for a ';'.
     */
    public static String trimText(String argText)
    {
        return (null == argText) ? null : argText.trim();
    }

    public static int getIntegerValue(String argText)
    {
        try
        {
            return Integer.parseInt(argText.trim());
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    public static long getLongValue(String argText)
    {
        try
        {
            return Long.parseLong(argText.trim());
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    public static float getFloatValue(String argText)
    {
        try
        {
            return Float.parseFloat(argText.trim());
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    /**
     * True for "true" in any case, around white space.
     */
    public static boolean getBoolean(String argText)
    {
        return null != argText && argText.trim().equalsIgnoreCase("true");
    }

    /**
     * Splits the text as StringTokenizer does with the given delimiters.
     */
    public static ArrayList<String> getTokens(String argText, String argDelimiters)
    {
        ArrayList<String> tokens = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(argText, argDelimiters);
        while (tokenizer.hasMoreTokens())
        {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }
}
