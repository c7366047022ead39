/*
 * Builds AutopassJ with a parameter map that names an in-memory SecretKeyDataSource, then installs
 * the instant-on license. It checks that the keys land in that map, that data/.FonMBttp is not
 * created, and that feature 201 reports 30 instant-on days remaining.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;

import java.io.File;
import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AutopassJ(Properties, HashMap): the secret keys go to the product's own SecretKeyDataSource.
 */
public class SecretKeyDataSourceTest
{
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** A product's secret key data source that keeps the keys in memory. */
    public static class MemoryKeys extends SecretKeyDataSource
    {
        /**
         * Written keys collect here, and the test reads this map directly.
         */
        final HashMap<String, String> m_keys = new HashMap<String, String>();

        @Override
        public HashMap<String, String> readSecretKeys()
        {
            // Readers get a copy, so they cannot change the stored keys.
            return new HashMap<String, String>(m_keys);
        }

        @Override
        public void writeSecretKeys(HashMap<String, String> argKeys)
        {
            // putAll merges the written keys: existing names are overwritten and nothing is
            // removed.
            m_keys.putAll(argKeys);
        }

        @Override
        public boolean isSecretKeyModified()
        {
            // Reporting no outside modification leaves the stored keys as they are.
            return false;
        }
    }

    @Test
    public void instantOnKeysGoToTheProductsDataSource() throws Exception
    {
        MemoryKeys keys = new MemoryKeys();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AutopassJ.DS_SECRET_KEY, keys);
        AutopassJ autopassJ = new AutopassJ(Utilities.getProperties(TestProduct.create(s_folder.getRoot(),
                TestProduct.productDefinition())), params);
        autopassJ.installInstantOnLicense();
        // Five keys are expected from one instant-on install.
        assertEquals(5, keys.m_keys.size());
        assertFalse(new File(s_folder.getRoot(), "data/.FonMBttp").exists());
        assertEquals(30, autopassJ.getLicenseDetail(new Lock(), 201, "1").get(0).getIODaysRemaining());
    }
}
