package com.hp.autopassj.core.pdf.helper;

/**
 * One rule of a rule table of the product definition: its number in the table, its feature rule
 * and its capacity rule.
 */
public class Rule
{
    private int    m_ruleCount;
    private String m_featureRule;
    private String m_capacityRule;

    public int getRuleCount()
    {
        return m_ruleCount;
    }

    public void setRuleCount(int argRuleCount)
    {
        m_ruleCount = argRuleCount;
    }

    public String getFeatureRule()
    {
        return m_featureRule;
    }

    public void setFeatureRule(String argFeatureRule)
    {
        m_featureRule = argFeatureRule;
    }

    public String getCapacityRule()
    {
        return m_capacityRule;
    }

    public void setCapacityRule(String argCapacityRule)
    {
        m_capacityRule = argCapacityRule;
    }
}
