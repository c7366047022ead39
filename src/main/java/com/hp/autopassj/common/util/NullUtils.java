/*
 * One static null test, for callers that prefer a call to comparing with null.
 */
package com.hp.autopassj.common.util;

/**
 * Null checks.
 */
public final class NullUtils
{
    private NullUtils()
    {
    }

    public static boolean isNull(Object argObject)
    {
        return null == argObject;
    }
}
