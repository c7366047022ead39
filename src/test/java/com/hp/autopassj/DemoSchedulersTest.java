/*
 * Runs the demo with -ls and -ss, each naming a scheduler class from this file and giving a delay.
 * It then installs and reports a license at the prompt. Afterwards it reads the scheduler settings
 * that ConfigurationManager kept statically from the session, and the license that reached
 * data/licenses.txt.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AutopassJDemo -ls and -ss: the license store and secret key schedulers run with the product's
 * scheduler classes and delays.
 */
public class DemoSchedulersTest
{
    /**
     * One temporary folder holds the product files for the class's only test.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** A product's license store scheduler. */
    public static class LicenseScheduler extends LicenseDataSourceScheduler
    {
        @Override
        public void handleDataSourceSchedulerException(String argLicenseFile, Exception argException)
        {
            // Any failure the scheduler passes to this handler is rethrown unchecked, wrapping the
            // original exception.
            throw new IllegalStateException(argException);
        }
    }

    /** A product's secret key scheduler. */
    public static class KeyScheduler extends SecretKeyScheduler
    {
        @Override
        public void handleSecretKeySchedulerException(String argDataDir, Exception argException)
        {
            throw new IllegalStateException(argException);
        }
    }

    @Test
    public void schedulersRunWithTheNamedClassesAndFlushOnExit() throws Exception
    {
        String config = TestProduct.create(s_folder.getRoot(), TestProduct.productDefinition());
        String license = TestProduct.license(100, 10);
        String file = TestProduct.licenseFile(s_folder.getRoot(), "lic.txt", license);
        // -ls takes a class name and the delay 30. -ss takes "null" as its delay, and the checks
        // below show that the secret key delay is then 21600.
        String printed = DemoSession.run(new String[] { "-c", config, "-ls", LicenseScheduler.class.getName(), "30",
                "-ss", KeyScheduler.class.getName(), "null" }, "installLicense " + file, "reportLicenseSet");
        assertTrue(printed, printed.contains("Feature ID          : 100"));
        // These static getters read state set by the session that ran in this JVM, so they must
        // come after DemoSession.run.
        assertTrue(ConfigurationManager.isLicenseStoreSchedulerEnabled());
        assertEquals(30, ConfigurationManager.getLicenseStoreSchedulerDelay());
        assertTrue(ConfigurationManager.isSecretKeySchedulerEnabled());
        assertEquals(21600, ConfigurationManager.getSecretKeyStoreSchedulerDelay());
        // The installed license is expected on the second line of the store once the session has
        // quit.
        assertEquals(license, Files.readAllLines(new File(s_folder.getRoot(), "data/licenses.txt").toPath()).get(1));
    }
}
