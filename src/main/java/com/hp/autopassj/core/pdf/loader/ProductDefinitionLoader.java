package com.hp.autopassj.core.pdf.loader;

import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.Rule;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Source of every value a product definition is built from. Any accessor may throw
 * ProductDefinitionConstructException. In the text implementation, boolean settings that are
 * absent read as false. List getters return only the entries actually present, so a list can be
 * empty or shorter than its declared count. getRules maps each rule table number, counted from 0,
 * to its rules, and ProductDefinitionUtility looks tables up by that same Integer. IO feature
 * strings are expected to start with the feature id, followed by ':', because
 * ProductDefinitionUtility compares only that leading token with Feature ids.
 * getProductCurrentVersion and getProductVersion read the same setting in the text implementation,
 * once as a float and once as raw text.
 */
public interface ProductDefinitionLoader {


    /**
     * Gets the PDF Current Version
     * 
     */
    float getPdfCurrentVersion() throws ProductDefinitionConstructException;

    /**
     * Gets the PDF ID
     */
    int getPdfId() throws ProductDefinitionConstructException;

    /**
     * Gets the PDF Bundle status
     */
    boolean isPdfBundled() throws ProductDefinitionConstructException;

    /**
     * @return Returns product type OEM or not.
     * @throws ProductDefinitionConstructException 
     */
    boolean isProductTypeOEM() throws ProductDefinitionConstructException;

    /**
     * Gets productCode (Global Set) of the product
     * 
     */
    String getProductCode() throws ProductDefinitionConstructException;

    /**
     * Gets productDescription (Global Set) of the product
     */
    String getProductDescription() throws ProductDefinitionConstructException;

    /**
     * Gets productCurrentVersion of the product
     */
    float getProductCurrentVersion() throws ProductDefinitionConstructException;

    /**
     * Gets productVersion Number of the product
     */
    String getProductVersion() throws ProductDefinitionConstructException;

    /**
     * Gets platformsSupported (Global Set)
     * 
     * @return String List of supported platforms
     */
    List<String> getPlatformsSupported() throws ProductDefinitionConstructException;

    /**
     * Gets DefaultLanguageCode (Global Set)
     * 
     * @return String DefaultLanguageCode
     */
    String getDefaultLanguageCode() throws ProductDefinitionConstructException;

    /**
     * Gets DefaultCountryCode (Global Set)
     * 
     * @return String DefaultCountryCode
     */
    String getDefaultCountryCode() throws ProductDefinitionConstructException;

    /**
     * Gets LocalesSupported (Global Set)
     * 
     * @return List<Locale> Supported Locales
     */
    List<Locale> getLocalesSupported() throws ProductDefinitionConstructException;

    /**
     * Gets NodeType (Global Set)
     * 
     * @return List<String> NodeTypes supported
     */
    List<String> getNodeType() throws ProductDefinitionConstructException;

    /**
     * Gets ClusteringAllowed (Global Set)
     * 
     * @return ClusteringAllowed
     */
    boolean isClusteringAllowed() throws ProductDefinitionConstructException;

    /**
     * Gets IOAllowed (Global Set)
     * 
     * @return IOAllowed
     */
    boolean isIOAllowed() throws ProductDefinitionConstructException;

    /**
     * Gets SubscriptionEnabled (Global Set)
     * 
     * @return SubscriptionEnabled
     */
    boolean isSubscriptionEnabled() throws ProductDefinitionConstructException;

    /**
     * Gets getIODuration (Global Set)
     * 
     * @return IODuration
     */
    int getIODuration() throws ProductDefinitionConstructException;

    /**
     * Gets isIOFirstUse (Global Set)
     * 
     * @return isIOFirstUse
     */
    boolean isIOFirstUse() throws ProductDefinitionConstructException;

    /**
     * Gets getIOPasswords (Global Set)
     * 
     * @return String List of IOPasswords
     */
    List<String> getIOPasswords() throws ProductDefinitionConstructException;

    /**
     * Gets getIOFeatures (Global Set)
     * 
     * @return String List of IOFeatures
     */
    List<String> getIOFeatures() throws ProductDefinitionConstructException;

    /**
     * Gets getIOImplicitFeature (Global Set)
     * 
     * @return String ImplicitFeature
     */
    String getIOImplicitFeature() throws ProductDefinitionConstructException;

    /**
     * Gets getIOObsoleteFeatures (Global Set)
     * 
     * @return String List of IOObsoleteFeatures
     */
    List<String> getIOObsoleteFeatures() throws ProductDefinitionConstructException;

    /**
     * Gets getIONotIOFeatures (Global Set)
     * 
     * @return String List of IONotIOFeatures
     */
    List<String> getIONotIOFeatures() throws ProductDefinitionConstructException;

    /**
     * Gets getIPv4Filters (Global Set)
     * 
     * @return String List of IPv4Filters
     */
    List<String> getIPv4Filters() throws ProductDefinitionConstructException;

    /**
     * Gets getIPv6Filters (Global Set)
     * 
     * @return String List of IPv6Filters
     */
    List<String> getIPv6Filters() throws ProductDefinitionConstructException;

    /**
     * Gets getFeatures
     * 
     * @return List of Features
     */
    List<Feature> getFeatures() throws ProductDefinitionConstructException;

    /**
     * Gets getRules
     * 
     * @return Map of rule table number to its List of Rules
     */
    HashMap<Integer, List<Rule>> getRules() throws ProductDefinitionConstructException;
}
