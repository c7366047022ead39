package com.hp.autopassj.common;

/**
 * Constants shared by every package of AutopassJ.
 */
public final class Constants
{
    /** Separator between the parts of a file path. */
    public static final String FILE_SEPERATOR      = System.getProperty("file.separator");

    /** Line separator written between entries of the license and secret key files. */
    public static final String NEW_LINE            = System.getProperty("line.separator");

    /**
     * Sync flags of a license in the license store. They are compared with equals, so each must
     * be a distinct string.
     */
    public static final String LICENSE_DEFAULT     = "LICENSE_DEFAULT";
    public static final String LICENSE_ADDED       = "LICENSE_ADDED";
    public static final String LICENSE_REMOVED     = "LICENSE_REMOVED";
    public static final String LICENSE_DEACTIVATED = "LICENSE_DEACTIVATED";

    private Constants()
    {
    }
}
