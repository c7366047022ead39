/*
 * Runs the demo with -cb naming MemoryDataSource and checks that licenses are read from and
 * written to that class's in-memory list rather than the license file. The list is seeded before
 * the session so that reportLicenseSet can only find feature 102 there. A file license is then
 * installed through the prompt. Afterwards the list holds both licenses and data/licenses.txt has
 * no content.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.license.LicenseDataSource;

import java.io.File;
import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AutopassJDemo -cb: the licenses come from the LicenseDataSource class named on the command line.
 */
public class DemoCallbackTest
{
    /**
     * One folder serves the whole class and is deleted after its last test.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** A product's data source that keeps its licenses in memory. */
    public static class MemoryDataSource extends LicenseDataSource
    {
        /**
         * The list is static because the demo creates its own instance from the class name, so the
         * test can reach the licenses only through the class. Nothing clears it, so a second test
         * would see the licenses left by this one.
         */
        static final ArrayList<String> s_licenses = new ArrayList<String>();

        @Override
        public ArrayList<String> getLicenses()
        {
            // Callers get a copy, so changing the returned list does not change the store.
            return new ArrayList<String>(s_licenses);
        }

        @Override
        public boolean persist(ArrayList<String> argLicenses)
        {
            // ArrayList.addAll returns false for an empty argument, because the list is then
            // unchanged.
            return s_licenses.addAll(argLicenses);
        }

        @Override
        public boolean persist(String argLicense)
        {
            return s_licenses.add(argLicense);
        }

        @Override
        public boolean remove(String argLicense)
        {
            // Only the first equal entry is removed, so a duplicate license stays stored.
            return s_licenses.remove(argLicense);
        }

        @Override
        public boolean removeLicenseSet(ArrayList<String> argLicenses)
        {
            // removeAll drops every entry equal to any given license, duplicates included.
            return s_licenses.removeAll(argLicenses);
        }

        @Override
        public boolean isDirty(long argLastSyncTime)
        {
            // The sync time is the list's hash code, so the store counts as dirty once its
            // contents or their order differ from the last sync.
            return getCurrentAccessTime() != argLastSyncTime;
        }

        @Override
        public long getCurrentAccessTime()
        {
            // List.hashCode is computed over the elements in order, and an empty list gives 1.
            return s_licenses.hashCode();
        }

        /**
         * Locking does nothing here, since the only store is this one list inside the running JVM.
         */
        @Override
        public void lockDataSource(boolean argLock)
        {
        }

        @Override
        public void releaseDataSource()
        {
        }
    }

    @Test
    public void licensesComeFromTheNamedDataSource() throws Exception
    {
        MemoryDataSource.s_licenses.add(TestProduct.license(102, 20));
        String config = TestProduct.create(s_folder.getRoot(), TestProduct.productDefinition());
        String file = TestProduct.licenseFile(s_folder.getRoot(), "lic.txt", TestProduct.license(100, 10));
        // getName gives the binary name of the nested class, with a '$' before MemoryDataSource.
        String printed = DemoSession.run(new String[] { "-c", config, "-cb", MemoryDataSource.class.getName() },
                "reportLicenseSet", "installLicense " + file);
        assertTrue(printed, printed.contains("Feature ID          : 102") && printed.contains("Licenses installed: 1"));
        // The expected 2 is the seeded license plus the one installed from lic.txt.
        assertEquals(2, MemoryDataSource.s_licenses.size());
        // File.length returns 0 both for a missing file and for an empty one, so this passes in
        // either case.
        assertEquals(0, new File(s_folder.getRoot(), "data/licenses.txt").length());
    }
}
