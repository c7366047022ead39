/*
 * Holds the values of a product definition: the PDF section header, the GS product data, IO
 * settings, the IPv4 and IPv6 filter lists, and the feature table with its rules keyed by feature
 * index. It does no parsing or checking; each setter stores its argument and each getter returns
 * the stored reference, so a list or map passed in stays shared with the caller. Apart from the IO
 * marker map, every field keeps Java's default of null, 0 or false until its setter runs.
 * IPv6address.setIPv6Filters reads its IPv6 filter list from here.
 */
package com.hp.autopassj.core.pdf;

import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.Rule;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ProductDefinition 
{
	/**PDF Specific Member Variables*/
	private float m_pdfCurrentVersion;
	private int m_pdfId;
	private boolean m_isPdfBundled;
	private boolean m_isProductTypeOEM;

	/** GS Specific Member Variables*/
	private String m_productCode;
	private String m_productDescription;
	/**
	 * Numeric form of the product version, kept apart from m_productVersion; setting one does not
	 * update the other.
	 */
	private float m_productCurrentVersion;
	private String m_productVersion;
	private List<String> m_platformsSupported;
	private String m_defaultLanguageCode;
	private String m_defaultCountryCode;
	private List<Locale> m_localesSupported;
	private List<String> m_nodeType;
	private boolean m_isClusteringAllowed;
	private boolean m_isIOAllowed;

	private boolean m_isSubscriptionEnabled;

	// GS:IO specific member variables
	private int m_ioDuration;
	private boolean m_isIOFirstUse;
	private List<String> m_ioPasswords;
	private List<String> m_ioFeatures;
	private String m_ioImplicitFeature;
	private List<String> m_ioObsoleteFeatures;
	private List<String> m_ioNotIOFeatures;
	
	//GS:IP specific member variables
	private List<String> m_ipv4Filters;
	/**
	 * IPv6address.setIPv6Filters calls isEmpty on this list and matches entries exactly against
	 * the filter names in ProductDefinitionConstants, so it should be set before that call;
	 * entries that match no name have no effect.
	 */
	private List<String> m_ipv6Filters;
	
	// FT specific member variable
	private List<Feature> m_features;
	//Integer-> Index of Feature in Feature table , over here index to List<Feature> 
	//List<Rule> = List of rules for a particular Feature ID,List<Feature> is zero based
    private HashMap<Integer,List<Rule>> m_rules;	
    
    //The value 1 in the map marks the given feature ID
    private HashMap<Integer, Integer> m_IORemainingData = new HashMap<Integer,Integer> ();

    
    //Returns 1 if the feature ID was marked, otherwise null
    public Integer getIORemainingData(Integer featureID)
    {
    	// Test the result for null rather than unboxing it, since an unmarked ID yields null.
    	return m_IORemainingData.get(featureID);
    }

    public void setIORemainingData(Integer featureID)
    {
    	// Marking again only rewrites the 1. No method here removes a mark, so a mark lasts as
    	// long as this object.
    	m_IORemainingData.put(featureID, 1);
    }
    
	public float getPdfCurrentVersion() 
	{
		return m_pdfCurrentVersion;
	}

	public void setPdfCurrentVersion(float pdfCurrentVersion) 
	{
		m_pdfCurrentVersion = pdfCurrentVersion;
	}

	public int getPdfId() 
	{
		return m_pdfId;
	}

	public void setPdfId(int pdfId) 
	{
		m_pdfId = pdfId;
	}

	public boolean isPdfBundled() 
	{
		return m_isPdfBundled;
	}

	public void setPdfBundled(boolean isPdfBundled) 
	{
		m_isPdfBundled = isPdfBundled;
	}
	
	public boolean isProductTypeOEM() 
	{
		return m_isProductTypeOEM;
	}

	public void setProductTypeOEM(boolean isProductTypeOEM) 
	{
		m_isProductTypeOEM = isProductTypeOEM;
	}
	
	public String getProductCode() 
	{
		return m_productCode;
	}

	public void setProductCode(String productCode) 
	{
		m_productCode = productCode;
	}

	public String getProductDescription() 
	{
		return m_productDescription;
	}

	public void setProductDescription(String productDescription) 
	{
		m_productDescription = productDescription;
	}

	public float getProductCurrentVersion() 
	{
		return m_productCurrentVersion;
	}

	public void setProductCurrentVersion(float productCurrentVersion) 
	{
		m_productCurrentVersion = productCurrentVersion;
	}

	public String getProductVersion() 
	{
		return m_productVersion;
	}

	public void setProductVersion(String productVersion) 
	{
		m_productVersion = productVersion;
	}

	public List<String> getPlatformsSupported() 
	{
		// The stored list itself comes back, so edits made through it change this definition as
		// well.
		return m_platformsSupported;
	}

	public void setPlatformsSupported(List<String> platformsSupported) 
	{
		m_platformsSupported = platformsSupported;
	}

	public String getDefaultLanguageCode() 
	{
		return m_defaultLanguageCode;
	}

	public void setDefaultLanguageCode(String defaultLanguageCode) 
	{
		m_defaultLanguageCode = defaultLanguageCode;
	}

	public String getDefaultCountryCode() 
	{
		return m_defaultCountryCode;
	}

	public void setDefaultCountryCode(String defaultCountryCode) 
	{
		m_defaultCountryCode = defaultCountryCode;
	}

	public List<Locale> getLocalesSupported() 
	{
		return m_localesSupported;
	}

	public void setLocalesSupported(List<Locale> localesSupported) 
	{
		m_localesSupported = localesSupported;
	}

	public List<String> getNodeType() 
	{
		return m_nodeType;
	}

	public void setNodeType(List<String> nodeType) 
	{
		m_nodeType = nodeType;
	}

	public boolean isClusteringAllowed() 
	{
		return m_isClusteringAllowed;
	}

	public void setClusteringAllowed(boolean isClusteringAllowed) 
	{
		m_isClusteringAllowed = isClusteringAllowed;
	}

	public boolean isIOAllowed() 
	{
		return m_isIOAllowed;
	}

	public void setIOAllowed(boolean isIOAllowed) 
	{
		m_isIOAllowed = isIOAllowed;
	}
	
	public boolean isSubscriptionEnabled() 
	{
		return m_isSubscriptionEnabled;
	}

	public void setSubscriptionEnabled(boolean isSubscriptionEnabled) 
	{
		m_isSubscriptionEnabled = isSubscriptionEnabled;
	}
	
	public int getIODuration() 
	{
		return m_ioDuration;
	}

	public void setIODuration(int ioDuration) 
	{
		m_ioDuration = ioDuration;
	}

	public boolean isIOFirstUse() 
	{
		return m_isIOFirstUse;
	}

	public void setIOFirstUse(boolean isIOFirstUse) 
	{
		m_isIOFirstUse = isIOFirstUse;
	}

	public List<String> getIOPasswords()
	{
		return m_ioPasswords;
	}

	public void setIOPasswords(List<String> ioPasswords)
	{
		m_ioPasswords = ioPasswords;
	}

	public List<String> getIOFeatures() 
	{
		return m_ioFeatures;
	}

	public void setIOFeatures(List<String> ioFeatures)
	{
		m_ioFeatures = ioFeatures;
	}
	
	/**
	 * One feature name, unlike the list-valued IO feature fields around it.
	 */
	public String getIOImplicitFeature()
	{
		return m_ioImplicitFeature;
	}
	
	
	public void setIOImplicitFeature(String ioImplicitFeature)
	{
		m_ioImplicitFeature = ioImplicitFeature;
	}


	public List<String> getIOObsoleteFeatures() 
	{
		return m_ioObsoleteFeatures;
	}

	public void setIOObsoleteFeatures(List<String> ioObsoleteFeatures)	
	{
		m_ioObsoleteFeatures = ioObsoleteFeatures;
	}

	public List<String> getIONotIOFeatures() 
	{
		return m_ioNotIOFeatures;
	}

	public void setIONotIOFeatures(List<String> ioNotIOFeatures) 
	{
		m_ioNotIOFeatures = ioNotIOFeatures;
	}

	
	public List<String> getIpv4Filters() 
	{
		return m_ipv4Filters;
	}

	public void setIpv4Filters(List<String> ipv4Filters) 
	{
		m_ipv4Filters = ipv4Filters;
	}
	
	public List<String> getIpv6Filters() 
	{
		return m_ipv6Filters;
	}
	
	public void setIpv6Filters(List<String> ipv6Filters) 
	{
		m_ipv6Filters = ipv6Filters;
	}
	
	public List<Feature> getFeatures() 
	{
		return m_features;
	}

	/**
	 * Replacing this list leaves m_rules untouched although its keys index into the list, so the
	 * two must be set to match.
	 */
	public void setFeatures(List<Feature> features) 
	{
		m_features = features;
	}
	
	//Integer-> Index of Feature in Feature table , over here index to List<Feature> 
	//List<Rule> = List of rules for a particular Feature ID,List<Feature> is zero based
	public HashMap<Integer,List<Rule>> getRules() 
	{
		return m_rules;
	}

	//Integer-> Index of Feature in Feature table , over here index to List<Feature>
	//List<Rule> = List of rules for a particular Feature ID,List<Feature> is zero based
	public void setRules(HashMap<Integer,List<Rule>> rules) 
	{
		// The map is kept as given; nothing here checks that its keys fall within the zero-based
		// range of getFeatures().
		m_rules = rules;
	}
}
