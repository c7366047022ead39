package com.hp.autopassj.core.pdf.helper;

import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Static lookups over an already built ProductDefinition. They hold no state.
 */
public class ProductDefinitionUtility {

    // The following method is a simple helper method that helps in determining the number of rules defined in the
    // given rule table of the product definition

    public static int getRulesCount(ProductDefinition argProductDefinition, Integer ruleTableNumber) {
        // A table number with no entry counts as 0 rules rather than failing.
        List<Rule> ruleTable = argProductDefinition.getRules().get(ruleTableNumber);
        return (ruleTable != null) ? ruleTable.size() : 0;
    }

    /**
     * Unlike getRulesCount, this needs the table number to exist, because the loop runs over the
     * looked-up list directly. The TreeMap orders entries by rule count in ascending order. Two
     * rules with the same count leave only the later one's feature rule.
     */
    public static TreeMap<Integer, String> getFeatureRules(ProductDefinition argProductDefinition,
            Integer ruleTableNumber) {
        TreeMap<Integer, String> featureRuleMap = new TreeMap<Integer, String>();
        for (Rule rule : argProductDefinition.getRules().get(ruleTableNumber)) {
            featureRuleMap.put(rule.getRuleCount(), rule.getFeatureRule());
        }
        return featureRuleMap;
    }

    /**
     * Same keying and ordering as getFeatureRules, but it holds each rule's capacity rule.
     */
    public static TreeMap<Integer, String> getCapacityRules(ProductDefinition argProductDefinition,
            Integer ruleTableNumber) {
        TreeMap<Integer, String> capacityRuleMap = new TreeMap<Integer, String>();
        for (Rule rule : argProductDefinition.getRules().get(ruleTableNumber)) {
            capacityRuleMap.put(rule.getRuleCount(), rule.getCapacityRule());
        }
        return capacityRuleMap;
    }

    /**
     *
     * Purpose: This method would validate whether a given feature belongs to the given product definition
     * or not.
     *
     * <p>
     *
     * @param argProductDefinition
     *            containing information about the product definition
     * @param argTheFeatureID
     *            representing Feature ID
     * @return boolean indicating whether feature belongs to product definition or not.
     *
     */

    public static boolean isLicenseBelongs(ProductDefinition argProductDefinition, int argTheFeatureID) {
        // Look up the feature id among the product definition's features.

        Feature feature = getFeature(argProductDefinition, argTheFeatureID);
        return !NullUtils.isNull(feature);
    }

    /**
     * Linear scan where the first feature with a matching id wins. Returns null when none matches,
     * which is what isLicenseBelongs tests for.
     */
    public static Feature getFeature(ProductDefinition argProductDefinition, int argTheFeatureID) {
        Feature feature = null;// The feature we are looking for
        List<Feature> theFeaturesList = argProductDefinition.getFeatures();
        for (Feature theFeature : theFeaturesList) {
            if (theFeature.getFeatureID() == argTheFeatureID) {
                feature = theFeature;
                break;
            }
        }
        return feature;
    }

    /**
     *
     * Purpose: This method would validate feature belongs to Io Feature or not
     *
     * <p>
     *
     * @param argProductDefinition
     *            containing information about the product definition
     * @param argTheFeatureID
     *            representing Feature ID
     * @return boolean value
     *
     */

    public static boolean isIOFeature(ProductDefinition argProductDefinition, int argTheFeatureID) {

        // Stays false whenever IO is not allowed, whatever the feature lists contain.
        boolean isIO = false;

        if (argProductDefinition.isIOAllowed()) {
            // IO entries are strings, so only their leading id token is compared.
            for (String theFeature : argProductDefinition.getIOFeatures()) {
                if (getFeatureID(theFeature) == argTheFeatureID) {
                    return true;
                }
            }
            // The implicit IO feature counts as an IO feature as well.
            if (getFeatureID(argProductDefinition.getIOImplicitFeature()) == argTheFeatureID) {
                return true;
            }
        }
        return isIO;
    }

    /**
     *
     * Purpose: To retrieve the Feature ID from a given feature string
     *
     * <p>
     *
     * @param argFeatureVersion
     *            passed in string format
     * @return theId representing a feature
     *
     */

    private static int getFeatureID(String argFeatureVersion) {
        // The id is the first ':' separated token of the string. Anything after it, such as a
        // version, is ignored.
        ArrayList<String> theList = StringUtils.getTokens(argFeatureVersion, ":");
        return StringUtils.getIntegerValue(theList.get(0));
    }
}
