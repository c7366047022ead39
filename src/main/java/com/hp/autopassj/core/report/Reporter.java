/*
 * Filters the licenses of one product context's definition by feature ID, version, lock node and
 * expiry. getAllLicenses returns copies that carry the feature description, and removeLicenses
 * runs the same filter with expired licenses included and hands that result to the configured
 * license store. Both begin by fetching the definition from ConfigurationManager's store and fail
 * with error 7004 when the context has none.
 */
package com.hp.autopassj.core.report;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.LicenseEnforceException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reports and removes the installed licenses of a product context that match a lock, a feature
 * and a version.
 */
public class Reporter
{
    private static final Package     PACKAGE  = Reporter.class.getPackage();
    private static final String      CLASS    = Reporter.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger      LOG      = Logger.getLogger(CLASS);

    /**
     * Wildcard version text, compared without regard to case.
     */
    private static final String      VERSION_X = "X";

    /**
     * Returns copies of the matching licenses, each with the feature description of the product
     * definition. A feature ID of -1 and a version of "" match any; a version of "X" on either side
     * matches any. Expired licenses are left out unless argIncludeExpired is set.
     */
    public ArrayList<License> getAllLicenses(boolean argIncludeExpired, Lock argLock, int argFeatureID,
            String argFeatureVersion, String argProductContext) throws AutopassJException
    {
        ArrayList<License> reportedLicenses = new ArrayList<License>();
        // Fetched before any license is read, so a missing definition fails with 7004 before any
        // filtering.
        ProductDefinition productDefinition = getProductDefinition(argProductContext);
        for (License license : getMatchingLicenses(productDefinition, argIncludeExpired, argLock, argFeatureID,
                argFeatureVersion))
        {
            // The description is set on a new License built from the matched one rather than on
            // the matched one itself.
            License reportedLicense = new License(license);
            // The lookup uses each license's own feature ID, so with a filter of -1 every license
            // gets its own feature's text.
            reportedLicense.setFeatureDescription(ProductDefinitionUtility.getFeature(productDefinition,
                    license.getFeatureID()).getFeatureDescription());
            reportedLicenses.add(reportedLicense);
        }
        LOG.info("getAllLicenses", MESSAGES.getFormattedMessage("info.licenses.reported", reportedLicenses.size()));
        return reportedLicenses;
    }

    /**
     * Removes the matching licenses, expired ones included, from the license store and returns
     * them. Nothing is removed when nothing matches.
     */
    public ArrayList<License> removeLicenses(String argProductContext, Lock argLock, int argFeatureID,
            String argFeatureVersion) throws AutopassJException
    {
        // Passing true includes expired licenses, so removal also clears licenses that no longer
        // run; removeLicenseSet receives the copies made by getAllLicenses.
        ArrayList<License> removedLicenses = getAllLicenses(true, argLock, argFeatureID, argFeatureVersion,
                argProductContext);
        // An empty list skips both the store call and the info line.
        if (!removedLicenses.isEmpty())
        {
            ConfigurationManager.getLicenseStore().removeLicenseSet(removedLicenses);
            LOG.info("removeLicenses", MESSAGES.getFormattedMessage("info.licenses.removed", removedLicenses.size()));
        }
        return removedLicenses;
    }

    private ProductDefinition getProductDefinition(String argProductContext) throws LicenseEnforceException
    {
        ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore().getProductDefinition(
                argProductContext);
        if (NullUtils.isNull(productDefinition))
        {
            // The fixed text fills the message's argument; the 7004 code covers a context that has
            // no definition.
            throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed",
                    "PDF Object is empty"));
        }
        return productDefinition;
    }

    private ArrayList<License> getMatchingLicenses(ProductDefinition argProductDefinition, boolean argIncludeExpired,
            Lock argLock, int argFeatureID, String argFeatureVersion) throws AutopassJException
    {
        ArrayList<License> matchingLicenses = new ArrayList<License>();
        // Only the map's values are filtered, so the result follows the HashMap's iteration order,
        // not any order of the license file.
        HashMap<String, License> licenses = LicenseUtility.getLicenses(argProductDefinition);
        for (License license : licenses.values())
        {
            // && stops at the first failed test, so node validation and the expiry check run only
            // for licenses whose feature and version already match. Example: with filter 5 and
            // version "2.0", a license for feature 5 with version "X" passes both and goes on to
            // validateNode.
            if ((argFeatureID == -1 || license.getFeatureID() == argFeatureID)
                    && isVersionMatching(license.getFeatureVersion(), argFeatureVersion)
                    && LicenseUtility.validateNode(argProductDefinition, argLock, license)
                    && (argIncludeExpired || !hasExpired(license)))
            {
                matchingLicenses.add(license);
            }
        }
        return matchingLicenses;
    }

    private static boolean isVersionMatching(String argLicenseVersion, String argFeatureVersion)
    {
        // Example: a filter of "" or "x" matches every license; a filter of "2.0" matches a
        // license of "2.0" or "X" but not "2.00", since the last test is exact and case-sensitive.
        return argFeatureVersion.equals("") || argFeatureVersion.equalsIgnoreCase(VERSION_X)
                || argLicenseVersion.equalsIgnoreCase(VERSION_X) || argLicenseVersion.equals(argFeatureVersion);
    }

    private static boolean hasExpired(License argLicense)
    {
        // Licenses of type IO_LICENSE have their own expiry test; every other password type uses
        // the ordinary expiry date check.
        if (argLicense.getPasswordType() == License.IO_LICENSE)
        {
            return !LicenseUtility.validateExpDateForIO(argLicense);
        }
        return !LicenseUtility.validateExpDate(argLicense);
    }
}
