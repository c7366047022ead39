/*
 * Runs each job of the demo console by typing lines at its prompt through DemoSession and checking
 * the printed text. It also covers -h and a bad option, which it starts in a JVM of their own so
 * the exit code can be read. The product is created once for the class. Before each test a new
 * AutopassJ is made, every license is removed, and licenses 100 and 101 are installed, so each
 * session starts from that base. The demo reads the same product configuration as the test's
 * instance, so the license changes the test makes directly are seen by the session.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the console program AutopassJDemo, typed at its prompt on the test product.
 */
public class DemoTest
{
    /**
     * The product files, license files and backups of every test share this one folder.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static String         s_config;
    /**
     * The instance is replaced before each test and is used only to set up licenses ahead of a
     * session.
     */
    private static AutopassJ      s_autopassJ;
    /**
     * Today's date, in the format that the typed lines below use for a date argument.
     */
    private static final String   TODAY    = new SimpleDateFormat("MM/dd/yyyy").format(new Date());

    @BeforeClass
    public static void createProduct() throws Exception
    {
        s_config = TestProduct.create(s_folder.getRoot(), TestProduct.productDefinition());
    }

    /** A session's exit ends the library instance, so each test starts a new one. */
    @Before
    public void installBaseAndAddon() throws Exception
    {
        s_autopassJ = new AutopassJ(Utilities.getProperties(s_config));
        TestProduct.removeAllLicenses(s_autopassJ);
        s_autopassJ.addLicenseFromFile(licenseFile(TestProduct.license(100, 10), TestProduct.license(101, 5)), false);
    }

    private static String licenseFile(String... argLines) throws Exception
    {
        // The nanoTime suffix gives each call its own file, so a later call does not overwrite a
        // file written earlier in the shared folder.
        return TestProduct.licenseFile(s_folder.getRoot(), "lic" + System.nanoTime() + ".txt", argLines);
    }

    private static String run(String... argLines) throws Exception
    {
        // Each session uses the class's product through -c, and DemoSession adds the closing quit.
        return DemoSession.run(new String[] { "-c", s_config }, argLines);
    }

    /** After 101 is removed, reportLicenseSet prints 100 alone. */
    private static void assertReportedAfterwards(String argPrinted)
    {
        // The check begins at the report's header, so a removed feature printed earlier by the
        // removal is not counted. If the header is missing, indexOf gives -1 and substring throws,
        // which fails the test.
        String reported = argPrinted.substring(argPrinted.indexOf("Executing API reportLicenseSet"));
        assertTrue(argPrinted, reported.contains("Feature ID          : 100") && !reported.contains("Feature ID          : 101"));
    }

    @Test
    public void startShowsTheUsageForHelpAndForABadOption() throws Exception
    {
        // start runs a separate process and ends the output with "exit" and the code, so the
        // suffix checks show that -h exits with 0 and an unknown option exits with 1.
        String help = DemoSession.start("-h");
        assertTrue(help, help.contains("Usage :") && help.endsWith("exit 0"));
        String bad = DemoSession.start("-c", s_config, "-x");
        assertTrue(bad, bad.contains("Unknown argument: -x") && bad.contains("Usage :") && bad.endsWith("exit 1"));
    }

    @Test
    public void initAutopassJSwitchesToAnotherProductDefinition() throws Exception
    {
        File other = new File(s_folder.getRoot(), "other.pd");
        // The second product defines only feature 500.
        TestProduct.writeProductDefinition(other, Arrays.asList("GS:ProductCode, OTHER;", "GS:NodeType:Count, 1;",
                "GS:NodeType:1, 2;", "FT:500:1, Viewer~false~true~true~true~0;"));
        String printed = run("initAutopassJ " + other.getPath(), "getExplicitFeaturesList");
        assertTrue(printed, printed.contains("Product context set to " + other.getPath()));
        assertTrue(printed, printed.contains("No features found."));
    }

    @Test
    public void getLicenseStatusPrintsTheStatusLicense() throws Exception
    {
        String printed = run("getLicenseStatus");
        assertTrue(printed, printed.contains("Feature ID          : 200"));
    }

    @Test
    public void getLicenseStatusDetailPrintsTheFeature() throws Exception
    {
        String printed = run("getLicenseStatusDetail 200 1 2 any");
        assertTrue(printed, printed.contains("Feature Description : Reporting") && printed.contains("Capacity            : 10"));
    }

    @Test
    public void getLicenseStatusDetailSetPrintsEveryFeature() throws Exception
    {
        // At the prompt, "-r" with a number picks an API: 5 runs getLicenseStatusDetailSet.
        String printed = run("-r 5");
        assertTrue(printed, printed.contains("Executing API getLicenseStatusDetailSet")
                && printed.contains("Feature ID          : 200"));
    }

    @Test
    public void reportLicenseIncludesExpiredOnesWhenAsked() throws Exception
    {
        // This license for 102 expired two days ago. The plain reportLicense gives error 5997, and
        // the form with the trailing 1 prints the expired license.
        s_autopassJ.addLicenseFromFile(licenseFile(TestProduct.license(102, TestProduct.days(-2), 0, "any", 1, 20, "old")),
                false);
        String printed = run("reportLicense 102 1", "reportLicense 102 1 2 any 1");
        assertTrue(printed, printed.contains("Error Code     : 5997") && printed.contains("Feature ID          : 102"));
    }

    @Test
    public void reportLicenseSetPrintsTheInstalledLicenses() throws Exception
    {
        String printed = run("reportLicenseSet");
        assertTrue(printed, printed.contains("Feature ID          : 100") && printed.contains("Feature ID          : 101"));
    }

    @Test
    public void removeLicenseRemovesTheFeaturesLicenses() throws Exception
    {
        String printed = run("removeLicense 101 1", "reportLicenseSet");
        assertTrue(printed, printed.contains("Feature ID          : 101"));
        assertReportedAfterwards(printed);
    }

    @Test
    public void removeLicenseSetRemovesEveryLicense() throws Exception
    {
        String printed = run("removeLicenseSet", "reportLicenseSet");
        // Feature 100 is printed by the removal, and the report that follows finds nothing left
        // and prints 5997.
        assertTrue(printed, printed.contains("Feature ID          : 100") && printed.contains("Error Code     : 5997"));
    }

    @Test
    public void removalWithATrailingTokenKeepsTheLock() throws Exception
    {
        // Both extra licenses are locked to hostA and carry distinct annotations, so the output
        // shows which ones the two removals reached.
        s_autopassJ.addLicenseFromFile(licenseFile(TestProduct.license(101, TestProduct.FOREVER, 0, "hostA", 1, 5, "A101"),
                TestProduct.license(102, TestProduct.FOREVER, 0, "hostA", 1, 20, "A102")), false);
        String printed = run("removeLicense 101 1 2 hostA x", "removeLicenseSet 2 hostA x");
        assertTrue(printed, printed.contains("Annotation          : A101") && printed.contains("Annotation          : A102"));
    }

    @Test
    public void installLicenseValidatesAndCounts() throws Exception
    {
        // Of the two 102 licenses, the second expired a day ago, so only one is counted as
        // installed.
        String file = licenseFile(TestProduct.license(102, 20),
                TestProduct.license(102, TestProduct.days(-1), 0, "any", 1, 20, "old"));
        String printed = run("installLicense " + file + " 1");
        assertTrue(printed, printed.contains("Licenses installed: 1"));
    }

    @Test
    public void launchUIPrintsTheHint() throws Exception
    {
        // The expected text keeps the program's own spelling.
        assertTrue(run("launchUI").contains("Use AutpassJUIDemo to invoke GUI."));
    }

    @Test
    public void backupLicenseWritesTheLicenses() throws Exception
    {
        File backup = new File(s_folder.getRoot(), "backup.txt");
        // Two backups without a flag still leave 2 lines, so each overwrites the file. The third,
        // with the trailing 1, takes it to 4 lines.
        run("backupLicense " + backup.getPath(), "backupLicense " + backup.getPath());
        assertEquals(2, Files.readAllLines(backup.toPath()).size());
        run("backupLicense " + backup.getPath() + " 1");
        assertEquals(4, Files.readAllLines(backup.toPath()).size());
    }

    @Test
    public void getLicenseDetailForDateLeavesOutLicensesExpiredByThen() throws Exception
    {
        // TestProduct.days gives seconds, hence the factor of 1000 for Date's milliseconds.
        String later = new SimpleDateFormat("MM/dd/yyyy").format(new Date(TestProduct.days(40) * 1000L));
        // A second license for 100 with capacity 4 expires in 30 days. Today feature 200 shows 10
        // + 4 = 14, and 40 days on only the base capacity of 10 is left.
        s_autopassJ.addLicenseFromFile(licenseFile(TestProduct.license(100, TestProduct.days(30), 0, "any", 2, 4, "b")),
                false);
        String printed = run("getLicenseDetailForDate 200 1 " + TODAY, "getLicenseDetailForDate 200 1 " + later);
        assertTrue(printed, printed.contains("Capacity            : 14") && printed.contains("Capacity            : 10"));
    }

    @Test
    public void getExplicitFeaturesListPrintsTheFeatures() throws Exception
    {
        String printed = run("getExplicitFeaturesList");
        // Each feature is printed as its ID, a colon and its versions in brackets.
        assertTrue(printed, printed.contains("100: [1]") && printed.contains("300: [1]"));
    }

    @Test
    public void productFeatureChecksEvaluateTheImplicitFeature() throws Exception
    {
        List<String> lines = new ArrayList<String>();
        for (String check : Arrays.asList("CanRun", "IsExist", "IsExpired", "IsValidNode", "IsBeforeStartDate",
                "IsOveridden"))
        {
            lines.add("productFeature" + check + " 200 1 " + TODAY);
        }
        // The text before the first "Result: " is element 0, so answers are read from index 1,
        // each up to the end of its line.
        String[] results = run(lines.toArray(new String[0])).split("Result: ");
        List<String> answers = new ArrayList<String>();
        for (int i = 1; i < results.length; i++)
        {
            answers.add(results[i].substring(0, results[i].indexOf(System.lineSeparator())));
        }
        // The answers come in the order of the checks: CanRun, IsExist, IsExpired, IsValidNode,
        // IsBeforeStartDate, IsOveridden.
        assertEquals(Arrays.asList("true", "true", "false", "true", "false", "false"), answers);
    }

    @Test
    public void addLicensesListsTheLicensesNotAdded() throws Exception
    {
        // The line that is not a license is counted as not installed, and it is printed back.
        String printed = run("addLicenses " + licenseFile(TestProduct.license(102, 20), "not a license"));
        assertTrue(printed, printed.contains("Licenses installed: 1") && printed.contains("Licenses not installed: 1")
                && printed.contains("not a license"));
    }

    @Test
    public void installInstantOnInstallsTheTrial() throws Exception
    {
        String printed = run("installInstantOn", "getLicenseStatus");
        assertTrue(printed, printed.contains("Instant-on licenses installed.") && printed.contains("Feature ID          : 201"));
    }

    @Test
    public void runAllAPIRunsEachLineOfTheFile() throws Exception
    {
        // The helper also writes the API script. The "# APIs" line comes first, then -r 11 runs
        // launchUI, -r 8 removes 101 version 1, and -r 7 reports the set.
        String file = TestProduct.licenseFile(s_folder.getRoot(), "apis.txt", "# APIs", "-r 11", "-r 8 101 1", "-r 7");
        String printed = run("runAllAPI " + file);
        assertTrue(printed, printed.contains("Executing API launchUI") && printed.contains("Executing API removeLicense"));
        assertReportedAfterwards(printed);
    }

    @Test
    public void exitStopsTheProgramBeforeTheNextLine() throws Exception
    {
        // -r 0 exits, so launchUI is never reached.
        String printed = run("-r 0", "launchUI");
        assertTrue(printed, printed.contains("AutopassJ exited."));
        assertFalse(printed, printed.contains("Use AutpassJUIDemo"));
    }

    @Test
    public void helpAndWrongLinesPrintTheAPIUsage() throws Exception
    {
        // -h is accepted at the prompt, an unknown word is a syntax error, and reportLicense
        // without arguments reports a missing parameter.
        String printed = run("-h", "bogus", "reportLicense");
        assertFalse(printed, printed.contains("Syntax error in: -h"));
        assertTrue(printed, printed.contains("Syntax error in: bogus") && printed.contains("A parameter is missing."));
    }
}
