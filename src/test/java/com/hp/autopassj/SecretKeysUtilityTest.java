/*
 * Installs the instant-on license once and saves copies of the three key files it writes. Before
 * each test the copies are restored, so one test's tampering or removal does not affect the next.
 * Each test runs SecretKeysUtility with captured standard output and checks its messages, first on
 * valid keys and again after tamper changes one byte in the last key file.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertTrue;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.secretkey.utility.SecretKeysUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SecretKeysUtility -check, -repair and -remove on the secret keys that installInstantOn made.
 */
public class SecretKeysUtilityTest
{
    @ClassRule
    public static TemporaryFolder s_folder   = new TemporaryFolder();

    /**
     * The three key files that installInstantOn writes, as paths under the product folder.
     */
    private static final String[] KEY_FILES  = { "data/.bmmYo8CaoYoXiFVtoyYJ", "data/.FonMBttp",
            "data/log/.7UAVRxxoxNaS6kts" };
    private static String         s_config;

    @BeforeClass
    public static void installInstantOn() throws Exception
    {
        s_config = TestProduct.create(s_folder.getRoot(), TestProduct.productDefinition());
        new AutopassJ(Utilities.getProperties(s_config)).installInstantOnLicense();
        for (String keyFile : KEY_FILES)
        {
            // The copies are taken once, right after installation. Files.copy without an option
            // fails if the target already exists, which the fresh folder rules out.
            Files.copy(file(keyFile).toPath(), file(keyFile + ".saved").toPath());
        }
    }

    @Before
    public void restoreTheKeys() throws Exception
    {
        for (String keyFile : KEY_FILES)
        {
            // REPLACE_EXISTING is needed because the key files exist, or were recreated, by the
            // time each test starts.
            Files.copy(file(keyFile + ".saved").toPath(), file(keyFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static File file(String argPath)
    {
        return new File(s_folder.getRoot(), argPath);
    }

    /** Changes the installation date entry of the key file read last, so its checksum fails. */
    private static void tamper() throws Exception
    {
        File keyFile = file(KEY_FILES[2]);
        // ISO-8859-1 maps each byte to one char and back, so all the bytes other than the changed
        // one are written back unchanged.
        String keys = new String(Files.readAllBytes(keyFile.toPath()), "ISO-8859-1");
        // The changed character sits one place past the end of the marker text.
        int value = keys.indexOf("laTx2wAFGTYqqUL4Oo,") + "laTx2wAFGTYqqUL4Oo,".length() + 1;
        // Flipping between '0' and '1' changes the value whatever it was.
        keys = keys.substring(0, value) + (keys.charAt(value) == '0' ? '1' : '0') + keys.substring(value + 1);
        Files.write(keyFile.toPath(), keys.getBytes("ISO-8859-1"));
    }

    private static String run(String... argArguments)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer before the output stream is restored.
        System.setOut(new PrintStream(printed, true));
        try
        {
            SecretKeysUtility.main(argArguments);
        }
        finally
        {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void checkTellsValidFromTamperedKeys() throws Exception
    {
        assertTrue(run("-check", s_config).contains("Secret keys are valid"));
        tamper();
        // Error 7014 is reported for tampered keys.
        assertTrue(run("-check", s_config).contains("Error Code    : 7014"));
    }

    @Test
    public void repairRebuildsTamperedKeysFromTheOtherFiles() throws Exception
    {
        assertTrue(run("-repair", s_config).contains("Secret keys are valid and hence not repaired"));
        tamper();
        assertTrue(run("-repair", s_config).contains("Secret keys are repaired successfully"));
        assertTrue(run("-check", s_config).contains("Secret keys are valid"));
    }

    @Test
    public void removeDeletesOnlyTamperedKeys() throws Exception
    {
        assertTrue(run("-remove", s_config).contains("Secret keys are valid and hence not removed"));
        tamper();
        assertTrue(run("-remove", s_config).contains("Secret keys are removed successfully"));
        // Once the tampered keys are removed, the check reports 7015 instead.
        assertTrue(run("-check", s_config).contains("Error Code    : 7015"));
    }

    @Test
    public void wrongArgumentsPrintTheUsage()
    {
        // Leaving out the configuration path makes the utility print its usage.
        assertTrue(run("-check").contains("Usage :"));
    }
}
