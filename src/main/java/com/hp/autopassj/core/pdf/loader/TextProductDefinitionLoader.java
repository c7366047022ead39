/*
 * Reads a product definition from a flat map of colon-joined keys to text values and answers the
 * ProductDefinitionLoader accessors from it. Keys are built by getKey under the prefixes "PDF",
 * "GS", "GS:IO" and "GS:IP"; for example, getGSIOKey("Duration") gives "GS:IO:Duration". Scalar
 * getters read one key. List getters first read "<prefix>:Count", then the keys "<prefix>:1" to
 * "<prefix>:N". Boolean getters treat a missing value as false. Features come from every key
 * starting with "FT", and rules from the numbered "RT:<n>" tables; both are parsed again into new
 * objects on each call.
 */
package com.hp.autopassj.core.pdf.loader;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.Rule;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TextProductDefinitionLoader implements ProductDefinitionLoader {


    /**
     * Set once by the constructor to the caller's map itself, not a copy. Every getter reads it on
     * each call, so later changes the caller makes to that map show up in the results.
     */
    private HashMap<String, String> m_productDefinitionMap =  null;

    private static final Package PACKAGE = TextProductDefinitionLoader.class.getPackage();

    /**
     * Message source for this package; it builds the text of every
     * ProductDefinitionConstructException thrown here.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Creates a text product definition loader with the specified map of text.
     * 
     * @throws ProductDefinitionConstructException 
     */
    public TextProductDefinitionLoader(HashMap<String, String> argProductDefinitionMap) throws ProductDefinitionConstructException {

        // An empty map is rejected with code 5906. A null map fails earlier, with a
        // NullPointerException from isEmpty.
        if (argProductDefinitionMap.isEmpty()) {
            throw new ProductDefinitionConstructException(5906, MESSAGES.getFormattedMessage(
                    "exception.pdf.construction.failed", MESSAGES.getMessage("info.pdf.empty")));
        } else {
            this.m_productDefinitionMap = argProductDefinitionMap;
        }

    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getPdfCurrentVersion()
     */
    public float getPdfCurrentVersion() throws ProductDefinitionConstructException {
        // Reads "PDF:CurrentVersion"; if the key is absent, null is handed to
        // StringUtils.getFloatValue.
        return StringUtils.getFloatValue(getValueFromTable(getPDFKey("CurrentVersion")));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getPdfId()
     */
    public int getPdfId() throws ProductDefinitionConstructException {
        // Reads "PDF:ID" and converts it with StringUtils.getIntegerValue.
        return StringUtils.getIntegerValue(getValueFromTable(getPDFKey("ID")));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#isPdfBundled()
     */
    public boolean isPdfBundled() throws ProductDefinitionConstructException {
        String key = getPDFKey("Bundle");
        String pdfBundle =  m_productDefinitionMap.get(key);
        // A value that StringUtils.isNull reports as absent is replaced by "false".
        // Boolean.parseBoolean then gives true only for "true" in any letter case, so "yes" or "1"
        // also yields false.
        if(StringUtils.isNull(pdfBundle)) {
            pdfBundle = Boolean.toString(false);
        }
        return Boolean.parseBoolean(pdfBundle);
    }

    /**
     *
     * Purpose: Check if a product is OEM integrated or not.
     *
     * <p>
     *
    * @return Returns product type OEM or not.
    * @throws ProductDefinitionConstructException 
    */
    public boolean isProductTypeOEM() throws ProductDefinitionConstructException {
        String productTypeOEM =  m_productDefinitionMap.get(getPDFKey("ProductType"));
        if(StringUtils.isNull(productTypeOEM)) {
            productTypeOEM = Boolean.toString(false);
        }

        return productTypeOEM.equals("OEM");
    }

    // Creates the key for pdf
    private String getPDFKey(String argKey) throws ProductDefinitionConstructException {
        // For example, getPDFKey("Bundle") gives "PDF:Bundle".
        return getKey("PDF", argKey);
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getProductCode()
     */
    public String getProductCode() throws ProductDefinitionConstructException {
        String key = getGSKey("ProductCode");
        String productCode = getValueFromTable(key);
        // Unlike the other scalar getters, a missing product code is an error: it throws code
        // 5906, naming the key and the value found.
        if (StringUtils.isNull(productCode)) {
            throw new ProductDefinitionConstructException(5906, MESSAGES.getFormattedMessage(
                    "exception.pdf.construction.failed.key", key, productCode));
        }
        return productCode;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getProductDescription()
     */
    public String getProductDescription() throws ProductDefinitionConstructException {
      // No check here; the result is null when "GS:ProductDescription" is absent.
      return getValueFromTable(getGSKey("ProductDescription"));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getProductCurrentVersion()
     */
    public float getProductCurrentVersion() throws ProductDefinitionConstructException {
        return StringUtils.getFloatValue(getValueFromTable(getGSKey("CurrentVersion")));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getProductVersion()
     */
    public String getProductVersion() throws ProductDefinitionConstructException{
        // Reads the same key, "GS:CurrentVersion", as getProductCurrentVersion, but returns the
        // raw text instead of a float.
        return getValueFromTable(getGSKey("CurrentVersion"));
    }

    public List<String> getPlatformsSupported() throws ProductDefinitionConstructException {
        List<String> platformList = new ArrayList<String>();
        String platform = "";
        String element = "";

        // Reads "GS:PlatformsSupported:Count", then "GS:PlatformsSupported:1" up to that number.
        // With Count 3 and entry 2 missing, the list holds entries 1 and 3, in that order.
        int count = getCount(getGSKey("PlatformsSupported"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getGSKey("PlatformsSupported"), Integer.toString(i));
            platform = getValueFromTable(element);
            if (!StringUtils.isNull(platform)) {
                platformList.add(platform);
            }
        }
        return platformList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getDefaultLanguageCode()
     */
    public String getDefaultLanguageCode() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("DefaultLanguageCode"));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getDefaultCountryCode()
     */
    public String getDefaultCountryCode() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("DefaultCountryCode"));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getLocalesSupported() Only locales with both
     *      a language code and a country code are returned.
     */
    public List<Locale> getLocalesSupported() throws ProductDefinitionConstructException {
        List<Locale> localesList = new ArrayList<Locale>();
        String languageCodeKey = "";
        String countryCodeKey = "";
        String languageCode = "";
        String countryCode = "";

        // The count key is "GS:LocaleSupported:Count".
        int count = getCount(getGSKey("LocaleSupported"));
        for (int i = 1; i <= count; i++) {
            // Each index has two sub-keys; for i = 2 they are "GS:LocaleSupported:2:LanguageCode"
            // and "GS:LocaleSupported:2:CountryCode".
            languageCodeKey = getKey(getKey(getGSKey("LocaleSupported"), Integer.toString(i)), "LanguageCode");
            countryCodeKey = getKey(getKey(getGSKey("LocaleSupported"), Integer.toString(i)), "CountryCode");
            languageCode = getValueFromTable(languageCodeKey);
            countryCode = getValueFromTable(countryCodeKey);
            if (!StringUtils.isNull(languageCode) && !StringUtils.isNull(countryCode)) {
                // The Locale constructor lower-cases the language and upper-cases the country, so
                // "EN" and "us" give the same locale as "en" and "US".
                localesList.add(new Locale(languageCode, countryCode));
            }
        }
        return localesList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getNodeType()
     */
    public List<String> getNodeType() throws ProductDefinitionConstructException {
        List<String> nodeTypeList = new ArrayList<String>();
        String element = "";
        String nodeType = "";

        // Same Count-then-index pattern, under "GS:NodeType".
        int count = getCount(getGSKey("NodeType"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getGSKey("NodeType"), Integer.toString(i));
            nodeType = getValueFromTable(element);
            if (!StringUtils.isNull(nodeType)) {
                nodeTypeList.add(nodeType);
            }
        }
        return nodeTypeList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#isClusteringAllowed()
     */
    public boolean isClusteringAllowed() throws ProductDefinitionConstructException {
        String key = getGSKey("ClusteringAllowed");
        String clusteringAllowed = m_productDefinitionMap.get(key);
        // Same missing-means-false rule as isPdfBundled, for key "GS:ClusteringAllowed".
        if(StringUtils.isNull(clusteringAllowed)) {
            clusteringAllowed = Boolean.toString(false);
        }
        return Boolean.parseBoolean(clusteringAllowed);
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#isIOAllowed()
     */
    public boolean isIOAllowed() throws ProductDefinitionConstructException {
        String key = getGSKey("IOAllowed");
        String ioAllowed = m_productDefinitionMap.get(key);
        // Key "GS:IOAllowed"; absent or unparsable text gives false.
        if(StringUtils.isNull(ioAllowed)) {
            ioAllowed = Boolean.toString(false);
        }
        return Boolean.parseBoolean(ioAllowed);
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#isSubscriptionEnabled()
     */
    public boolean isSubscriptionEnabled() throws ProductDefinitionConstructException {
        String key = getGSKey("SubscriptionEnabled");
        String subscriptionEnabled = m_productDefinitionMap.get(key);
        // Key "GS:SubscriptionEnabled"; same false default.
        if(StringUtils.isNull(subscriptionEnabled)) {
            subscriptionEnabled = Boolean.toString(false);
        }
        return Boolean.parseBoolean(subscriptionEnabled);
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIODuration()
     */
    public int getIODuration() throws ProductDefinitionConstructException {
        // Reads "GS:IO:Duration" and converts it with StringUtils.getIntegerValue.
        return StringUtils.getIntegerValue(getValueFromTable(getGSIOKey("Duration")));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#isIOFirstUse()
     */
    public boolean isIOFirstUse() throws ProductDefinitionConstructException {
        String key = getGSIOKey("FirstUse");
        String ioFirstUse = m_productDefinitionMap.get(key);
        // Key "GS:IO:FirstUse"; same false default.
        if(StringUtils.isNull(ioFirstUse)) {
            ioFirstUse = Boolean.toString(false);
        }
        return Boolean.parseBoolean(ioFirstUse);
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIOPasswords()
     */
    public List<String> getIOPasswords() throws ProductDefinitionConstructException {
        List<String> ioPasswordsList = new ArrayList<String>();
        String element = "";
        String ioPassword = "";

        // Entries sit under "GS:IO:Passwords:Count" and "GS:IO:Passwords:1..N" and are returned as
        // raw strings.
        int count = getCount(getGSIOKey("Passwords"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getGSIOKey("Passwords"), Integer.toString(i));
            ioPassword = getValueFromTable(element);
            if (!StringUtils.isNull(ioPassword)) {
                ioPasswordsList.add(ioPassword);
            }
        }
        return ioPasswordsList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIOFeatures()
     */
    public List<String> getIOFeatures() throws ProductDefinitionConstructException {
        List<String> ioFeaturesList = new ArrayList<String>();
        String element = "";
        String ioFeature = "";

        // Entries under "GS:IO:Features" are returned as raw strings; no Feature parsing happens
        // here.
        int count = getCount(getGSIOKey("Features"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getGSIOKey("Features"), Integer.toString(i));
            ioFeature = getValueFromTable(element);
            if (!StringUtils.isNull(ioFeature)) {
                ioFeaturesList.add(ioFeature);
            }
        }
        return ioFeaturesList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIOImplicitFeature()
     */
    public String getIOImplicitFeature() throws ProductDefinitionConstructException {
        // Single value under "GS:IO:ImplicitFeature"; null when absent.
        return getValueFromTable(getGSIOKey("ImplicitFeature"));
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIONotIOFeatures()
     */
    public List<String> getIONotIOFeatures() throws ProductDefinitionConstructException {
        List<String> ioNotIOFeaturesList = new ArrayList<String>();
        String element = "";
        String ioNotIOFeature = "";

        // Same pattern under "GS:IO:NotIOFeatures".
        int count = getCount(getGSIOKey("NotIOFeatures"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getGSIOKey("NotIOFeatures"), Integer.toString(i));
            ioNotIOFeature = getValueFromTable(element);
            if (!StringUtils.isNull(ioNotIOFeature)) {
                ioNotIOFeaturesList.add(ioNotIOFeature);
            }
        }
        return ioNotIOFeaturesList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIOObsoleteFeatures()
     */
    public List<String> getIOObsoleteFeatures() throws ProductDefinitionConstructException {
        List<String> ioObsoleteFeaturesList = new ArrayList<String>();
        String element = "";
        String ioObsoleteFeature = "";

        // Same pattern under "GS:IO:ObsoleteFeatures".
        int count = getCount(getGSIOKey("ObsoleteFeatures"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getGSIOKey("ObsoleteFeatures"), Integer.toString(i));
            ioObsoleteFeature = getValueFromTable(element);
            if (!StringUtils.isNull(ioObsoleteFeature)) {
                ioObsoleteFeaturesList.add(ioObsoleteFeature);
            }
        }
        return ioObsoleteFeaturesList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIPv4Filters()
     */
    public List<String> getIPv4Filters() throws ProductDefinitionConstructException {
        List<String> ipv4FiltersList = new ArrayList<String>();
        String element = "";
        String IPv4Filter = "";

        // Filter keys nest one level deeper: the count is at "GS:IP:Filter:IPv4:Count", and
        // entries at "GS:IP:Filter:IPv4:1" and so on.
        int count = getCount(getKey(getGSIPKey("Filter"), "IPv4"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getKey(getGSIPKey("Filter"), "IPv4"), Integer.toString(i));
            IPv4Filter = getValueFromTable(element);
            if(!StringUtils.isNull(IPv4Filter)) {
                ipv4FiltersList.add(IPv4Filter);
            }
        }
        return ipv4FiltersList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getIPv6Filters()
     */
    public List<String> getIPv6Filters() throws ProductDefinitionConstructException {
        List<String> ipv6FiltersList = new ArrayList<String>();
        String element = "";
        String IPv6Filter = "";

        // Same layout under "GS:IP:Filter:IPv6".
        int count = getCount(getKey(getGSIPKey("Filter"), "IPv6"));
        for (int i = 1; i <= count; i++) {
            element = getKey(getKey(getGSIPKey("Filter"), "IPv6"), Integer.toString(i));
            IPv6Filter = getValueFromTable(element);
            if(!StringUtils.isNull(IPv6Filter)) {
                ipv6FiltersList.add(IPv6Filter);
            }
        }
        return ipv6FiltersList;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getFeatures()
     */
    public List<Feature> getFeatures() throws ProductDefinitionConstructException {
        List<Feature> featureList = new ArrayList<Feature>();
        String featureElement = "";
        String featureElementValue = "";
        Feature feature = null;
        HashMap<String, String> productDefinitionMap =  m_productDefinitionMap;
        // Scans every key instead of using a count, so the result follows HashMap iteration order,
        // not the order in the source.
        for (Iterator<String> featureKeys = productDefinitionMap.keySet().iterator(); featureKeys.hasNext();) {
            featureElement = featureKeys.next();
            if (featureElement.startsWith("FT")) {
                featureElementValue = getValueFromTable(featureElement);
                if(!StringUtils.isNull(featureElementValue)) {
                    // The key and value are joined with a comma so parseFeature can split them at
                    // the last comma. For example, key "FT:12:1.0" with value
                    // "Name~true~false~false~true~5" becomes
                    // "FT:12:1.0,Name~true~false~false~true~5".
                    feature = parseFeature(featureElement + ',' + featureElementValue);
                    featureList.add(feature);
                }
            }
        }
        return featureList;
    }

    /**
     * Expects "FT:<id>:<version>,<description>~<flag>~<flag>~<flag>~<flag>~<capacity>". Splitting
     * on "~" must give six tokens and the part before the last comma three colon tokens; otherwise
     * it throws code 5906 with the whole input in the message.
     */
    private Feature parseFeature(String argFeature) throws ProductDefinitionConstructException {
        String theFeature = argFeature;
        Feature feature = new Feature();
        String featureDesc = null;
        int i;
        ArrayList<String> checkTokens = StringUtils.getTokens(theFeature, "~");
        // In the current feature format, there are totally five "~" characters
        if (checkTokens.size() != 6) {
            throw new ProductDefinitionConstructException(5906, MESSAGES.getFormattedMessage(
                    "exception.invalid.feature", argFeature));
        }
        // Everything before the last comma, that is the map key, is split on colons. In the
        // example the tokens are "FT", "12" and "1.0".
        ArrayList<String> fetureIDVersion = StringUtils.getTokens(theFeature.substring(0, theFeature.lastIndexOf(',')), ":");
        if(fetureIDVersion.size() != 3) {
            throw new ProductDefinitionConstructException(5906, MESSAGES.getFormattedMessage(
                    "exception.invalid.feature", argFeature));
        }
        // The description runs from after the last comma to the first tilde; in the example,
        // "Name".
        featureDesc = theFeature.substring(theFeature.lastIndexOf(',') + 1, theFeature.indexOf('~'));
        // The text strictly between the first and last tilde holds the four flags; in the example,
        // "true~false~false~true".
        ArrayList<String> booleanTokens = StringUtils.getTokens(theFeature.substring(theFeature.indexOf('~') + 1,
                theFeature.lastIndexOf('~')), "~");
        // After the last tilde comes the default capacity; "5" in the example.
        String defaultCapacity = theFeature.substring(theFeature.lastIndexOf('~') + 1, theFeature.length());

        // i stays 0, so the offsets i + 1 and i + 2 pick the ID and version and skip the leading
        // "FT" token.
        i = 0;
        feature.setFeatureID(StringUtils.getIntegerValue(fetureIDVersion.get(i + 1)));
        feature.setFeatureVersion(fetureIDVersion.get(i + 2));
        feature.setFeatureDescription(featureDesc);
        // The flags are assigned in order to explicit, reportable, aggregation and canEnable, each
        // converted by StringUtils.getBoolean.
        feature.setExplicit(StringUtils.getBoolean(booleanTokens.get(i)));
        feature.setReportable(StringUtils.getBoolean(booleanTokens.get(i + 1)));
        feature.setAggregation(StringUtils.getBoolean(booleanTokens.get(i + 2)));
        feature.setCanEnable(StringUtils.getBoolean(booleanTokens.get(i + 3)));
        feature.setDefaultCapacity(StringUtils.getIntegerValue(defaultCapacity));

        return feature;
    }

    /**
     * @see com.hp.autopassj.core.pdf.loader.ProductDefinitionLoader#getRules()
     */
    public HashMap<Integer, List<Rule>> getRules() throws ProductDefinitionConstructException {
		// A fresh map is built on each call, keyed by table number from 0 upward.
		HashMap<Integer, List<Rule>> m_ruleTable= new HashMap<Integer, List<Rule>>();

        String ruleTableElement = "";
        String ruleKey = "";
        String ruleValue = "";
        Rule rule = null;
        int count = 0;
        int ruleTableCount = 0;
        HashMap<String, String> productDefinitionMap =  m_productDefinitionMap;
        List<Rule> ruleList = null;
        for (Iterator<String> ruleKeys = productDefinitionMap.keySet().iterator(); ruleKeys.hasNext();) {
            ruleTableElement = ruleKeys.next();
            if (ruleTableElement.startsWith("RT")) {
                // Each key that starts with "RT" triggers one attempt to read the next table
                // number, whichever RT key it was. For example, keys RT:0:Count=2, RT:0:1, RT:0:2,
                // RT:1:Count=1 and RT:1:1 read tables 0 and 1 on the first two attempts; the other
                // three attempts find no "RT:2:Count".
                String ruleCountKey = getKey(getKey("RT", Integer.valueOf(ruleTableCount).toString()), "Count");
                if (productDefinitionMap.containsKey(ruleCountKey)) {
                    // Rules are read from "RT:<table>:1" to "RT:<table>:<Count>". Missing entries
                    // are skipped, so the list can be shorter than Count.
                    count = StringUtils.getIntegerValue(productDefinitionMap.get(ruleCountKey));
                    ruleList = new ArrayList<Rule>();
                    for (int i = 1; i <= count; i++) {
                        ruleKey = getKey( getKey("RT", Integer.valueOf(ruleTableCount).toString()), Integer.valueOf(i).toString());
                        ruleValue = getValueFromTable(ruleKey);
                        if (!StringUtils.isNull(ruleValue)) {
                            // As with features, key and value are joined with a comma before
                            // parsing.
                            rule = parseRule(ruleKey + ',' + ruleValue);
                            ruleList.add(rule);
                        }
                    }
                    // Add the rule table to the hashmap
                    m_ruleTable.put(ruleTableCount, ruleList);
                    // Advances only when a table's Count key was found, so tables are read as 0,
                    // 1, 2 in turn. If "RT:0:Count" is absent, the map stays empty whatever other
                    // RT keys exist.
                    ruleTableCount++;
                }
            }
        }
        return m_ruleTable;
    }

    /**
     * Splitting on "~" must give exactly three parts. The rule number is the text after the comma
     * in the first part, which comes from the value, not from the key's index: "RT:0:2" with value
     * "3~F~C" gives rule number 3, feature rule "F" and capacity rule "C".
     * ProductDefinitionUtility uses this number as a TreeMap key, so rules with the same number
     * collapse into the last one.
     */
    private Rule parseRule(String argRule) throws ProductDefinitionConstructException {
        Rule rule = new Rule();
        ArrayList<String> ruleTokens = StringUtils.getTokens(argRule, "~");
        if (ruleTokens.size() == 3) {
            String token = ruleTokens.get(0);
            rule.setRuleCount(StringUtils.getIntegerValue(token.substring(token.indexOf(',') + 1)));
            rule.setFeatureRule(ruleTokens.get(1));
            rule.setCapacityRule(ruleTokens.get(2));
        } else {
            throw new ProductDefinitionConstructException(5906, MESSAGES.getFormattedMessage(
                    "exception.invalid.rule", argRule));
        }
        return rule;
    }

    /**
     * This returnValueFromTable method is used for fetching the value specific to key params.
     * 
     * @param theKey
     *            actual key value
     * @return string value of key eg: key = "GS:ProductDescription" value = "Sample" . returns "Sample"
     * @throws ProductDefinitionConstructException 
     */
    private String getValueFromTable(String theKey) throws ProductDefinitionConstructException {
        // Plain map lookup with no checks; an absent key yields null, which callers test with
        // StringUtils.isNull or pass on.
        return m_productDefinitionMap.get(theKey);
    }

    /**
     * This method is used for Counts and keys it can handle where "Count" is appended at the end of the
     * argKey. It returns an integer value.
     * 
     * @param argKey
     *            actual key value
     * @return integer value of the key . eg: key = "GS:LocaleSupported" , value = 3. returns 3.
     * @throws ProductDefinitionConstructException 
     */
    private int getCount(String argKey) throws ProductDefinitionConstructException {
        // Appends ":Count", so "GS:NodeType" becomes "GS:NodeType:Count". An absent key hands null
        // to StringUtils.getIntegerValue, and a result of zero or less makes the callers' loops
        // run zero times.
        String key = getKey(argKey, "Count");
        String count = m_productDefinitionMap.get(key);
        return StringUtils.getIntegerValue(count);
    }

    /** Returns the key for Global Set. */
    private String getGSKey(String argKey) {
        return getKey("GS", argKey);
    }

    /** Returns the key for Global Set IO. */
    private String getGSIOKey(String argKey) {
        return getKey("GS:IO", argKey);
    }

    /** Returns the key for Global Set IP. */
    private String getGSIPKey(String argKey) {
        return getKey("GS:IP", argKey);
    }

    /** Returns the key using given two keys. */
    private String getKey(String argKey1, String argKey2) {
        // Joins the two parts with a single colon and no trimming; for example, ("GS:IO",
        // "Passwords") gives "GS:IO:Passwords". Deeper keys come from nested calls.
        StringBuffer sb = new StringBuffer(argKey1);
        sb.append(":");
        sb.append(argKey2);
        return sb.toString();
    }

}
