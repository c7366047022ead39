package com.hp.autopassj;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.crypto.CryptoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Makes a test product at run time in a folder: its product definition, an instant-on license,
 * a data folder with an empty license file, and the configuration properties file.
 * <p>
 * Features: 100 Base, 101 Addon and 102 Suite are explicit, 200 Reporting is implicit and is
 * enabled by the rule [200:1] = [100:1]+[101:1].[102:1], whose capacity is [100:1]|[102:1]. Node
 * type 2 (host ID); instant-on for 30 days on feature 300 Trial, which enables the implicit 201
 * TrialReporting.
 */
public final class TestProduct
{
    public static final long     FOREVER = 900703L;
    public static final long     DAY     = 86400L;

    private TestProduct()
    {
    }

    /** Seconds since the epoch, argDays from now. */
    public static long days(int argDays)
    {
        return System.currentTimeMillis() / 1000L + argDays * DAY;
    }

    /**
     * An encrypted license line with its annotation, as a license file holds it.
     */
    public static String license(int argFeatureID, long argExpiry, long argStart, String argHostID,
            int argPasswordType, int argCapacity, String argAnnotation) throws Exception
    {
        String fields = argFeatureID + "~1~" + argExpiry + "~*.*.*.*~" + days(0) + "~1.0~" + argCapacity + "~"
                + argStart + "~ ~ ~" + argHostID + "~ ~ ~30~1~PN" + argFeatureID + "~" + argPasswordType + "~"
                + argAnnotation;
        return new CryptoHandler("OvKey4").getEncryptedString(fields) + " \"" + argAnnotation + "\"";
    }

    /** A permanent license for any host. */
    public static String license(int argFeatureID, int argCapacity) throws Exception
    {
        return license(argFeatureID, FOREVER, 0, "any", 1, argCapacity, "Feature " + argFeatureID);
    }

    /**
     * The plain product definition lines of the test product.
     */
    public static List<String> productDefinition() throws Exception
    {
        return new ArrayList<String>(Arrays.asList(
                "# test product", "PDF:CurrentVersion, 1.0;", "PDF:ID, 1;", "GS:ProductCode, TEST;",
                "GS:ProductDescription, Test Product;", "GS:CurrentVersion, 1.0;", "GS:NodeType:Count, 1;",
                "GS:NodeType:1, 2;", "GS:IOAllowed, true;", "GS:IO:Duration, 30;", "GS:IO:FirstUse, false;",
                "GS:IO:Passwords:Count, 1;",
                "GS:IO:Passwords:1, " + license(300, FOREVER, 0, "any", 0, 1, "Trial") + ";",
                "GS:IO:Features:Count, 1;", "GS:IO:Features:1, 300:1;", "GS:IO:ImplicitFeature, 201:1;",
                "FT:100:1, Base~true~true~true~true~10;", "FT:101:1, Addon~true~true~true~true~5;",
                "FT:102:1, Suite~true~true~true~true~20;", "FT:300:1, Trial~true~true~true~true~1;",
                "FT:200:1, Reporting~false~true~true~true~0;", "FT:201:1, TrialReporting~false~true~true~true~0;",
                "RT:0:Count, 2;", "RT:0:1, 1~[200:1] = [100:1]+[101:1].[102:1]~[200:1] = [100:1]|[102:1];",
                "RT:0:2, 2~[201:1] = [300:1]~NC;"));
    }

    /**
     * Writes the lines as a product definition file: each line encrypted, in UTF-16 with a byte
     * order mark.
     */
    public static void writeProductDefinition(File argFile, List<String> argLines) throws Exception
    {
        CryptoHandler crypto = new CryptoHandler("ProductDefinition");
        Writer writer = new OutputStreamWriter(new FileOutputStream(argFile), "UnicodeBig");
        for (String line : argLines)
        {
            writer.write(crypto.getEncryptedString(line) + "\n");
        }
        writer.close();
    }

    /**
     * Makes the test product in the folder and returns the path of its configuration file.
     */
    public static String create(File argFolder, List<String> argProductDefinition) throws Exception
    {
        File dataDir = new File(argFolder, "data");
        dataDir.mkdirs();
        File licenseFile = new File(dataDir, "licenses.txt");
        licenseFile.createNewFile();
        File pd = new File(argFolder, "test.pd");
        writeProductDefinition(pd, argProductDefinition);
        Properties properties = new Properties();
        properties.setProperty("autopassj.data.dir", dataDir.getPath());
        properties.setProperty("autopassj.license.file", licenseFile.getPath());
        properties.setProperty("autopassj.pd.datasource.type", "Text");
        properties.setProperty("autopassj.pd.file.path", pd.getPath());
        properties.setProperty("autopassj.pd.crypto.type", "ProductDefinition");
        File config = new File(argFolder, "autopassj.properties");
        FileOutputStream out = new FileOutputStream(config);
        properties.store(out, "test product");
        out.close();
        return config.getPath();
    }

    /** Writes license lines to a file and returns its path. */
    public static String licenseFile(File argFolder, String argName, String... argLines) throws Exception
    {
        File file = new File(argFolder, argName);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        for (String line : argLines)
        {
            writer.write(line + "\n");
        }
        writer.close();
        return file.getPath();
    }

    /** Removes every installed license; an empty store answers 5997. */
    public static void removeAllLicenses(AutopassJ argAutopassJ) throws Exception
    {
        try
        {
            argAutopassJ.removeLicenseSet(new Lock());
        }
        catch (AutopassJException e)
        {
            if (e.getAutopassJErrorDetails().getErrorCode() != 5997)
            {
                throw e;
            }
        }
    }
}
