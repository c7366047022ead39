/*
 * Static readers of JVM system properties for the operating system and the user's home folder.
 */
package com.hp.autopassj.common.util;

/**
 * Facts about the platform AutopassJ runs on.
 */
public final class PlatformUtils
{
    private PlatformUtils()
    {
    }

    public static boolean isWindows()
    {
        // Lowercasing first makes any os.name that begins with Windows, in any letter case, count.
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

    public static String getOSVersion()
    {
        return System.getProperty("os.version");
    }

    public static String getUserHome()
    {
        return System.getProperty("user.home");
    }
}
