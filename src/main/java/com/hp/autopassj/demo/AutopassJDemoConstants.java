/*
 * Holds static tables and console printers for the demo program. API_USAGE is the single table
 * behind the help listing, the name-to-number Hashtable and the number-to-name lookup, so adding a
 * row updates all three. Error details and licenses are printed field by field, and times stored
 * as seconds since the epoch are printed as dates in the JVM's default time zone.
 */
package com.hp.autopassj.demo;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.exception.ErrorDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Exit codes, API names and the printed forms of the console program AutopassJDemo.
 */
public final class AutopassJDemoConstants
{
    /**
     * Process exit status values, with zero as the usual success code.
     */
    public static final int                   SUCCESS     = 0;
    public static final int                   FAILURE     = 1;

    /**
     * Month first and a 24-hour clock, the same month/day/year order as the date arguments in the
     * API usage text.
     */
    private static final String               DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /**
     * Each API of AutopassJAPI.executeAPI with the arguments it reads, in the order of its number.
     */
    private static final String[][]           API_USAGE   = {
            { "0", "exitAutoPass", "" },
            { "2", "initAutopassJ", "<product definition path> [mode: 1 Text, 2 XML, 3 DB]" },
            { "3", "getLicenseStatus", "[nodeType nodeValue]" },
            { "4", "getLicenseStatusDetail", "<featureId> <version> [nodeType nodeValue]" },
            { "5", "getLicenseStatusDetailSet", "[nodeType nodeValue]" },
            { "6", "reportLicense", "<featureId> <version> [nodeType nodeValue [1: include expired]]" },
            { "7", "reportLicenseSet", "[nodeType nodeValue [1: include expired]]" },
            { "8", "removeLicense", "<featureId> <version> [nodeType nodeValue]" },
            { "9", "removeLicenseSet", "[nodeType nodeValue]" },
            { "10", "installLicense", "<license file> [1: validate]" },
            { "11", "launchUI", "" },
            { "12", "backupLicense", "<backup file> [1: append]" },
            { "13", "getLicenseDetailForDate", "<featureId> <version> <MM/dd/yyyy> [nodeType nodeValue]" },
            { "14", "getExplicitFeaturesList", "" },
            { "15", "productFeatureCanRun", "<featureId> <version> <MM/dd/yyyy> [nodeType nodeValue]" },
            { "16", "productFeatureIsExist", "<featureId> <version> <MM/dd/yyyy> [nodeType nodeValue]" },
            { "17", "productFeatureIsExpired", "<featureId> <version> <MM/dd/yyyy> [nodeType nodeValue]" },
            { "18", "productFeatureIsValidNode", "<featureId> <version> <MM/dd/yyyy> [nodeType nodeValue]" },
            { "19", "productFeatureIsBeforeStartDate", "<featureId> <version> <MM/dd/yyyy> [nodeType nodeValue]" },
            { "20", "productFeatureIsOveridden", "<featureId> <version> <MM/dd/yyyy> [nodeType nodeValue]" },
            { "21", "addLicenses", "<license file> [1: validate]" },
            { "1104", "installInstantOn", "" },
            { "3663", "runAllAPI", "<file of API lines>" } };

    private AutopassJDemoConstants()
    {
    }

    /**
     * Only prints the launch options to standard output; it does not exit.
     */
    public static void printUsage()
    {
        System.out.println();
        System.out.println("Usage :");
        System.out.println("java AutopassJDemo -c <config.properties> [-cb <LicenseDataSource class>]"
                + " [-ls <LicenseDataSourceScheduler class> <delay|null>]"
                + " [-ss <SecretKeyScheduler class> <delay|null>] [-h]");
        System.out.println();
        System.out.println("\t-c  : AutopassJ configuration properties file");
        System.out.println("\t-cb : class of the license data source to use instead of the license file");
        System.out.println("\t-ls : class of the license store scheduler, and its delay in seconds");
        System.out.println("\t-ss : class of the secret key scheduler, and its delay in seconds");
        System.out.println("\t-h  : this help");
    }

    /**
     * Each row prints as a tab, the number, a tab, the name, a space and the argument text, so
     * APIs with empty argument text end in a trailing space.
     */
    public static void printAPIUsage()
    {
        System.out.println();
        System.out.println("Type an API line as  <name> <arguments>  or  -r <number> <arguments>;");
        System.out.println("-h shows this help and quit exits.");
        System.out.println();
        for (String[] api : API_USAGE)
        {
            System.out.println("\t" + api[0] + "\t" + api[1] + " " + api[2]);
        }
        System.out.println();
    }

    public static Hashtable<String, Integer> getAPINamesTable()
    {
        // Built anew on each call. Hashtable rejects null keys and values; every row has a name
        // and a numeric first column, so each put succeeds.
        Hashtable<String, Integer> apiNames = new Hashtable<String, Integer>();
        for (String[] api : API_USAGE)
        {
            // Integer.valueOf throws NumberFormatException for a non-numeric first column, and a
            // repeated name would keep the number of its last row.
            apiNames.put(api[1], Integer.valueOf(api[0]));
        }
        return apiNames;
    }

    /**
     * The name of the API with the number, or the number itself when there is none.
     */
    public static String getAPIName(int argApiNumber)
    {
        for (String[] api : API_USAGE)
        {
            // Compares as text, so the number must equal the row's string exactly: 10 finds "10"
            // and returns installLicense, while 1 matches no row and comes back as "1".
            if (api[0].equals(Integer.toString(argApiNumber)))
            {
                return api[1];
            }
        }
        return Integer.toString(argApiNumber);
    }

    /**
     * String concatenation prints any null field as the word null.
     */
    public static void printException(ErrorDetails argErrorDetails)
    {
        System.out.println();
        System.out.println("Error Code     : " + argErrorDetails.getErrorCode());
        System.out.println("Error Message  : " + argErrorDetails.getErrorMessage());
        System.out.println("Custom Message : " + argErrorDetails.getCustomMessage());
    }

    /**
     * The time fields go through getDate, so FOREVER and unset times print as words; every other
     * field prints as its getter returns it.
     */
    public static void printLicenseObject(License argLicense)
    {
        System.out.println();
        System.out.println("Feature ID          : " + argLicense.getFeatureID());
        System.out.println("Feature Version     : " + argLicense.getFeatureVersion());
        System.out.println("Feature Description : " + argLicense.getFeatureDescription());
        System.out.println("Password Type       : " + argLicense.getPasswordType());
        System.out.println("Capacity            : " + argLicense.getCapacity());
        System.out.println("LTU                 : " + argLicense.getLTU());
        System.out.println("Start Date          : " + getDate(argLicense.getExtStartDate()));
        System.out.println("Expiry Date         : " + getDate(argLicense.getExtExpiryDate()));
        System.out.println("Created             : " + getDate(argLicense.getCreatedTime()));
        System.out.println("IP Address          : " + argLicense.getIPAddress());
        System.out.println("Host ID             : " + argLicense.getHostID());
        System.out.println("Device ID           : " + argLicense.getDeviceID());
        System.out.println("Product Number      : " + argLicense.getProductNumber());
        System.out.println("IO Duration         : " + argLicense.getIODuration());
        System.out.println("IO Start Date       : " + getDate(argLicense.getIOStartDate()));
        System.out.println("IO Days Remaining   : " + argLicense.getIODaysRemaining());
        System.out.println("Annotation          : " + argLicense.getAnnotation());
    }

    /**
     * A time in seconds since the epoch as a readable date. License.FOREVER never expires, and
     * zero or less means the date is not set.
     */
    private static String getDate(long argSeconds)
    {
        // Checked before the sign test, so FOREVER reads Never whatever its value, even one that
        // the next test would treat as unset.
        if (argSeconds == License.FOREVER)
        {
            return "Never";
        }
        if (argSeconds <= 0)
        {
            return "-";
        }
        // Seconds are multiplied by 1000L in long arithmetic to the milliseconds Date expects:
        // 86400 becomes 86,400,000, one day after the epoch. A new SimpleDateFormat is made on
        // each call, so no formatter is shared between threads.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(argSeconds * 1000L));
    }
}
