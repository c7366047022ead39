/*
 * Checks licensing rules through one AutopassJ instance shared by the class. Each test starts with
 * no licenses, installs licenses from a file, and asks about feature 200 version 1. With a default
 * Lock, an explicit host ID or a later date, the answers show the feature rule, the capacity
 * chosen, host locking and start dates.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;

import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the jobs rest on: feature and capacity rules, node locking and start dates.
 */
public class RulesTest
{
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static AutopassJ      s_autopassJ;

    @BeforeClass
    public static void createProduct() throws Exception
    {
        // One instance for the class is enough, because its licenses are emptied before every
        // test.
        s_autopassJ = new AutopassJ(Utilities.getProperties(TestProduct.create(s_folder.getRoot(),
                TestProduct.productDefinition())));
    }

    @Before
    public void removeAllLicenses() throws Exception
    {
        TestProduct.removeAllLicenses(s_autopassJ);
    }

    private void install(String... argLines) throws Exception
    {
        // The same lic.txt is rewritten on each call, and its licenses are added to those already
        // installed.
        s_autopassJ.addLicenseFromFile(TestProduct.licenseFile(s_folder.getRoot(), "lic.txt", argLines), false);
    }

    private static boolean canRun(Lock argLock) throws Exception
    {
        // Feature 200 version "1" is the feature whose rules these tests check.
        return s_autopassJ.getProductFeature(argLock, 200, "1").canRun();
    }

    @Test
    public void featureRuleNeedsBothSidesOfAnAndAndOneSideOfAnOr() throws Exception
    {
        install(TestProduct.license(100, 10));
        // License 100 alone is not enough for 200, but 102 alone is, after the set is cleared.
        assertFalse(canRun(new Lock()));
        s_autopassJ.removeLicenseSet(new Lock());
        install(TestProduct.license(102, 20));
        assertTrue(canRun(new Lock()));
    }

    @Test
    public void capacityRuleTakesTheLargerCapacity() throws Exception
    {
        install(TestProduct.license(100, 10), TestProduct.license(101, 5));
        // With 100 at capacity 10 and 101 at capacity 5, feature 200 reports 10. Adding 102 at
        // capacity 20 raises it to 20.
        assertEquals(10, s_autopassJ.getLicenseDetail(new Lock(), 200, "1").get(0).getCapacity());
        install(TestProduct.license(102, 20));
        assertEquals(20, s_autopassJ.getLicenseDetail(new Lock(), 200, "1").get(0).getCapacity());
    }

    @Test
    public void licenseLockedToAnotherHostRunsOnlyForThatHostID() throws Exception
    {
        install(TestProduct.license(102, TestProduct.FOREVER, 0, "otherhost", 1, 20, "locked"));
        // A default Lock does not match the license's "otherhost", and setting HOST_ID to that
        // value does.
        assertFalse(canRun(new Lock()));
        Lock lock = new Lock();
        lock.putValue(Lock.HOST_ID, "otherhost");
        assertTrue(canRun(lock));
    }

    @Test
    public void licenseWithStartDateToComeRunsFromThatDate() throws Exception
    {
        install(TestProduct.license(102, TestProduct.FOREVER, TestProduct.days(5), "any", 1, 20, "later"));
        ProductFeature today = s_autopassJ.getProductFeature(new Lock(), 200, "1");
        assertFalse(today.canRun());
        assertTrue(today.isBeforeStartDate());
        // days(6) is in seconds, and a date one day past the start date of days(5) lets the
        // feature run.
        assertTrue(s_autopassJ.getProductFeature(new Lock(), 200, "1", new Date(TestProduct.days(6) * 1000L)).canRun());
    }
}
