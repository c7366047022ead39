/*
 * Defines the section and key names used when reading a product definition, the formats it can
 * come in, the names of IP address filter kinds, the charset name for decoding it and the
 * delimiter characters. Only constants are declared; IPv6address.setIPv6Filters matches a
 * definition's IPv6 filter entries against the MULTICAST, SITELOCAL and LINKLOCAL names.
 */
package com.hp.autopassj.core.pdf;

public class ProductDefinitionConstants 
{
	/**
	 * Product Definition format modes
	 */
	public enum ProductDefinitionMode 
	{
		/**
		 * valueOf on this enum needs these exact spellings, including case.
		 */
		Text,
		XML,
		DB;
	}

	/** Product Definition section constants. */
	public static final String PDF = "PDF";
	public static final String CURRENT_VERSION = "CurrentVersion";
	public static final String ID = "ID";
	public static final String BUNDLE = "Bundle";
	public static final String PROD_TYPE = "ProductType";
	public static final String GS = "GS";
	public static final String PRODUCT_CODE = "ProductCode";
	public static final String PRODUCT_DESC = "ProductDescription";
	/**
	 * Same text as CURRENT_VERSION; the two strings are equal and only the constant names differ.
	 */
	public static final String CURRENT_VERSION_GS = "CurrentVersion";
	public static final String PLATFORMS_SUPPORTED = "PlatformsSupported";
	public static final String DEFAULT_LANGUAGE_CODE = "DefaultLanguageCode";
	public static final String DEFAULT_COUNTRY_CODE = "DefaultCountryCode";
	public static final String LOCALE_SUPPORTED = "LocaleSupported";
	public static final String LANGUAGE_CODE = "LanguageCode";
	public static final String COUNTRY_CODE = "CountryCode";
	public static final String NODE_TYPE = "NodeType";
	public static final String CLUSTERING_ALLOWED = "ClusteringAllowed";
	/**
	 * Subsection names such as this one and GS_IP join GS and the subsection with the COLON
	 * character.
	 */
	public static final String GS_IO = "GS:IO";
	public static final String GS_IO_ALLOWED = "IOAllowed";
	public static final String GS_IO_DURATION = "Duration";
	public static final String GS_IO_FIRST_USE = "FirstUse";
	public static final String GS_IO_PASSWORDS = "Passwords";
	public static final String GS_IO_FEATURES = "Features";
	public static final String GS_IO_IMPLICT_FEATURES = "ImplicitFeature";
	public static final String GS_IO_EXPLICT_FEATURES = "ExplicitFeature";
	
	public static final String GS_IO_OBSOLETE_FEATURES = "ObsoleteFeatures";
	public static final String GS_IO_NOT_IO_FEATURES = "NotIOFeatures";
	
	public static final String GS_IP = "GS:IP";
	public static final String GS_IP_FILTER = "Filter";
	public static final String IPV4 = "IPv4";
	public static final String IPV6 = "IPv6";
	public static final String GS_IP_FILTER_LOOPBACK = "LOOPBACK";
	/**
	 * Matching is by exact, case-sensitive List.contains, so filter entries must be upper case as
	 * spelled here.
	 */
	public static final String GS_IP_FILTER_MULTICAST = "MULTICAST"; 
	public static final String GS_IP_FILTER_SITELOCAL = "SITELOCAL";
	public static final String GS_IP_FILTER_LINKLOCAL = "LINKLOCAL";

	public static final String FEATURE_TABLE = "FT";
	public static final String RULE_TABLE = "RT";
	public static final String COUNT = "Count";
	public static final String GS_SUBSCRIPTION_ENABLED = "SubscriptionEnabled";

	public static final String PDF_OEM = "OEM";

	/** PDF default decode technique */
	public static final String PDF_DECODE_TECH = "UnicodeBig";

	/** Delimeters. */
	public static final String DELIMETER = ",";
	public static final String SEMI_COLON = ";";
	public static final String COLON = ":";
	public static final String TILDE = "~";

}
