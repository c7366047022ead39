/*
 * Runs the public AutopassJ calls on one test product that TestProduct writes into a class-wide
 * temporary folder, with a single AutopassJ shared by all tests. Every license is removed before
 * each test, so tests start from an empty store and do not depend on their order. License files go
 * into a per-test folder under unique names, and failures are checked by the error code in the
 * exception's details.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library jobs, through AutopassJ as a product calls it, on the test product.
 */
public class AutopassJTest
{
    @ClassRule
    public static TemporaryFolder s_productFolder = new TemporaryFolder();

    @Rule
    public TemporaryFolder   m_folder = new TemporaryFolder();

    private static AutopassJ s_autopassJ;

    @BeforeClass
    public static void createProduct() throws Exception
    {
        // Utilities.getProperties reads the configuration that TestProduct returns after writing
        // the product into the class folder.
        String config = TestProduct.create(s_productFolder.getRoot(), TestProduct.productDefinition());
        s_autopassJ = new AutopassJ(Utilities.getProperties(config));
    }

    @Before
    public void removeAllLicenses() throws Exception
    {
        TestProduct.removeAllLicenses(s_autopassJ);
    }

    private String file(String... argLines) throws Exception
    {
        // The nanosecond time keeps file names distinct when one test writes several files.
        return TestProduct.licenseFile(m_folder.getRoot(), "lic" + System.nanoTime() + ".txt", argLines);
    }

    private void install(String... argLines) throws Exception
    {
        s_autopassJ.addLicenseFromFile(file(argLines), false);
    }

    private static void assertErrorCode(int argCode, AutopassJException argException)
    {
        // The code is compared rather than the message, since the general message comes from a
        // bundle.
        assertEquals(argCode, argException.getAutopassJErrorDetails().getErrorCode());
    }

    @Test
    public void installFromFileSkipsUndecryptableDuplicateAndExpiredLicenses() throws Exception
    {
        String valid = TestProduct.license(100, 10);
        String expired = TestProduct.license(101, TestProduct.days(-2), 0, "any", 1, 5, "old");
        // Four lines: valid, undecryptable, the same valid again, and expired. Only the first is
        // added; the middle line's 16 hex digits before the quoted note are 8 bytes, below the 32
        // that decryption needs.
        int added = s_autopassJ.addLicenseFromFile(file(valid, "0123456789ABCDEF \"bad\"", valid, expired), true);
        assertEquals(1, added);
        // Expired licenses are reported too here, so the single entry shows the expired line was
        // never installed.
        assertEquals(1, s_autopassJ.reportLicenseSet(new Lock(), true).size());
        // Installing an already installed license adds none.
        assertEquals(0, s_autopassJ.addLicenseFromFile(file(valid), false));
    }

    @Test
    public void installInstantOnCreatesTheSecretKey() throws Exception
    {
        s_autopassJ.installInstantOnLicense();
        // Feature 201 is implicit; the instant-on license gives it password type 0 and 30 days
        // remaining.
        License trial = s_autopassJ.getLicenseDetail(new Lock(), 201, "1").get(0);
        assertEquals(0, trial.getPasswordType());
        assertEquals(30, trial.getIODaysRemaining());
        // Installing the instant-on license also writes the secret key file into the product's
        // data folder.
        assertTrue(new File(s_productFolder.getRoot(), "data/.FonMBttp").exists());
    }

    @Test
    public void licenseStatusPrefersTheInstantOnLicense() throws Exception
    {
        install(TestProduct.license(100, 10), TestProduct.license(101, 5));
        // Licenses of explicit features 100 and 101 give implicit feature 200; once instant-on is
        // installed, 201 is preferred.
        assertEquals(200, s_autopassJ.getLicenseStatus(new Lock()).getFeatureID());
        s_autopassJ.installInstantOnLicense();
        assertEquals(201, s_autopassJ.getLicenseStatus(new Lock()).getFeatureID());
    }

    @Test
    public void licenseDetailAggregatesTheCapacityOfOneFeature() throws Exception
    {
        install(TestProduct.license(100, 10), TestProduct.license(100, TestProduct.days(50), 0, "any", 2, 4, "b"),
                TestProduct.license(101, 5));
        ArrayList<License> detail = s_autopassJ.getLicenseDetail(new Lock(), 200, "X");
        assertEquals(1, detail.size());
        // The two licenses of feature 100 give 10 + 4 = 14 for feature 200; the 5 of feature 101
        // is not in the sum.
        assertEquals(14, detail.get(0).getCapacity());
        // days returns seconds, hence the multiply by 1000 for Date; at day 60 the license ending
        // at day 50 no longer counts, leaving 10.
        Date later = new Date(TestProduct.days(60) * 1000L);
        assertEquals(10, s_autopassJ.getLicenseDetail(new Lock(), 200, "1", later).get(0).getCapacity());
        try
        {
            // Detail is asked for implicit features elsewhere; for explicit feature 101 it raises
            // error code 5997.
            s_autopassJ.getLicenseDetail(new Lock(), 101, "1");
            fail();
        }
        catch (AutopassJException e)
        {
            assertErrorCode(5997, e);
        }
    }

    @Test
    public void licenseDetailSetListsTheImplicitFeaturesTheRulesEnable() throws Exception
    {
        install(TestProduct.license(102, 20));
        // With false, the set lists the implicit features: license 102 with capacity 20 enables
        // 200 with that capacity, while true lists 102 itself.
        ArrayList<License> detailSet = s_autopassJ.getLicenseDetailSet(new Lock(), false);
        assertEquals(1, detailSet.size());
        assertEquals(200, detailSet.get(0).getFeatureID());
        assertEquals(20, detailSet.get(0).getCapacity());
        assertEquals(102, s_autopassJ.getLicenseDetailSet(new Lock(), true).get(0).getFeatureID());
    }

    @Test
    public void reportLicensesLeavesExpiredOnesOutUnlessAsked() throws Exception
    {
        // The second license ended three days ago, so it is installed but expired.
        install(TestProduct.license(100, 10), TestProduct.license(101, TestProduct.days(-3), 0, "any", 1, 5, "old"));
        assertEquals(1, s_autopassJ.reportLicenseSet(new Lock(), false).size());
        assertEquals(2, s_autopassJ.reportLicenseSet(new Lock(), true).size());
        // With expired licenses included, the expired 101 is found, with the description the
        // product definition gives it.
        assertEquals("Addon", s_autopassJ.reportLicense(new Lock(), true, 101, "1").get(0).getFeatureDescription());
        try
        {
            // Without expired licenses, the same query finds nothing and raises 5997.
            s_autopassJ.reportLicense(new Lock(), false, 101, "1");
            fail();
        }
        catch (AutopassJException e)
        {
            assertErrorCode(5997, e);
        }
    }

    @Test
    public void removeLicensesTakesThemOutOfTheLicenseFile() throws Exception
    {
        install(TestProduct.license(100, 10), TestProduct.license(101, 5), TestProduct.license(102, 20));
        // Removing feature 101 returns its one license and leaves 2; removing the set then returns
        // those 2.
        assertEquals(1, s_autopassJ.removeLicense(new Lock(), 101, "1").size());
        assertEquals(2, s_autopassJ.reportLicenseSet(new Lock(), true).size());
        assertEquals(2, s_autopassJ.removeLicenseSet(new Lock()).size());
        // Once all are removed, the license file in the product's data folder holds only white
        // space.
        assertEquals("", new String(Files.readAllBytes(new File(s_productFolder.getRoot(), "data/licenses.txt").toPath())).trim());
    }

    @Test
    public void backUpLicenseFileWritesTheInstalledLicenses() throws Exception
    {
        String license = TestProduct.license(100, 10);
        install(license);
        File backup = new File(m_folder.getRoot(), "backup.txt");
        s_autopassJ.backUpLicenseFile(backup.getPath(), true);
        // The backup holds the installed license string exactly as it was given, one line.
        assertEquals(Arrays.asList(license), Files.readAllLines(backup.toPath()));
    }

    @Test
    public void featureListsSplitExplicitAndImplicitFeatures() throws Exception
    {
        // Comparing string forms fixes the key order too, so both maps must iterate in ascending
        // feature order.
        assertEquals("[100, 101, 102, 300]", s_autopassJ.getExplicitFeaturesList().keySet().toString());
        assertEquals("[200, 201]", s_autopassJ.getImplicitFeaturesList().keySet().toString());
    }

    @Test
    public void productFeatureCanRunThroughTheFeatureRule() throws Exception
    {
        // With no licenses, implicit feature 200 cannot run; licenses of 100 and 101 let its rule
        // pass.
        assertFalse(s_autopassJ.getProductFeature(new Lock(), 200, "1").canRun());
        install(TestProduct.license(100, 10), TestProduct.license(101, 5));
        assertTrue(s_autopassJ.getProductFeature(new Lock(), 200, "1").canRun());
    }

    @Test
    public void addLicensesListsEachLicenseNotAddedWithItsReason() throws Exception
    {
        String valid = TestProduct.license(100, 10);
        install(valid);
        // Of the three strings, only the 101 license is new; the repeated valid one and the plain
        // text are refused.
        AddLicenseResult result = s_autopassJ.addLicenses(
                new ArrayList<String>(Arrays.asList(TestProduct.license(101, 5), valid, "not a license")));
        assertEquals(1, result.getNoOfLicensesAdded());
        assertEquals(2, result.getNoOfLicensesNotAdded());
        List<String> reasons = new ArrayList<String>();
        for (AutopassJException reason : result.getNotAddedLicenseList().values())
        {
            reasons.add(Integer.toString(reason.getAutopassJErrorDetails().getErrorCode()));
        }
        // The reasons come in list order: 1010 for the duplicate, then 1013 for the text that is
        // no license.
        assertEquals(Arrays.asList("1010", "1013"), reasons);
    }
}
