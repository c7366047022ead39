/*
 * Mutable holder for one feature entry of a product definition: an integer ID, a version string, a
 * description, four flags and a default capacity. TextProductDefinitionLoader.parseFeature fills
 * it through the setters, and ProductDefinitionUtility.getFeature finds it by ID.
 */
package com.hp.autopassj.core.pdf.helper;

public class Feature {

    // The following fields are being read from product definition table
    // and populated in the Feature structure

    private int m_featureID;

    /**
     * Text between the last comma and the first tilde of the joined key and value, as cut out by
     * parseFeature.
     */
    private String m_featureDescription;

    /**
     * Kept as the raw third colon token of the key, not parsed into a number.
     */
    private String m_featureVersion;

    private boolean m_explicit;

    private boolean m_reportable;

    private boolean m_aggregation;

    private boolean m_canEnable;

    /**
     * Parsed with StringUtils.getIntegerValue from the text after the last tilde.
     */
    private int m_defaultCapacity;

    /**
     * ProductDefinitionUtility.getFeature compares this with == and stops at the first match, so
     * if two features share an ID the earlier one in the list wins.
     */
    public int getFeatureID() {
        return m_featureID;
    }

    public void setFeatureID(int featureID) {
        m_featureID = featureID;
    }

    public String getFeatureDescription() {
        return m_featureDescription;
    }

    public void setFeatureDescription(String featureDescription) {
        m_featureDescription = featureDescription;
    }

    public String getFeatureVersion() {
        return m_featureVersion;
    }

    public void setFeatureVersion(String featureVersion) {
        m_featureVersion = featureVersion;
    }

    public boolean isExplicit() {
        return m_explicit;
    }

    public void setExplicit(boolean explicit) {
        m_explicit = explicit;
    }

    public boolean isReportable() {
        return m_reportable;
    }

    public void setReportable(boolean reportable) {
        m_reportable = reportable;
    }

    public boolean isAggregation() {
        return m_aggregation;
    }

    public void setAggregation(boolean aggregation) {
        m_aggregation = aggregation;
    }

    public boolean canEnable() {
        return m_canEnable;
    }

    public void setCanEnable(boolean canEnable) {
        m_canEnable = canEnable;
    }

    public int getDefaultCapacity() {
        return m_defaultCapacity;
    }

    public void setDefaultCapacity(int defaultCapacity) {
        m_defaultCapacity = defaultCapacity;
    }
}
