/*
 * Builds one ProductDefinition from a definition file. It picks a Builder subclass from the mode
 * name at run time and drives it through read, decrypt, parse and construct, in that order. The
 * chosen builder gets the path and crypto type before reading. Each empty intermediate result
 * either stops the build with an exception or makes it return null.
 */
package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.pdf.ProductDefinitionException;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.List;

public class ProductDefinitionBuilder {
	
	private String m_productDefinitionMode;
	private String m_productDefinitionPath;
	private String m_productDefinitionCryptoType;
    private static final Package PACKAGE = ProductDefinitionBuilder.class.getPackage();
    private static final String CLASS = ProductDefinitionBuilder.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    
	public ProductDefinitionBuilder(String argPdfMode, String argPdfPath, String argPdfCryptoType) {
		m_productDefinitionMode = argPdfMode;
		m_productDefinitionPath = argPdfPath;
		m_productDefinitionCryptoType = argPdfCryptoType;
	}
	
	/**
	 * An empty raw list throws 7004. An empty decrypted list skips parsing and construction and
	 * returns null. An empty parsed map throws 7004 naming the data source.
	 */
	public ProductDefinition buildProductDefintion() throws ProductDefinitionException {
		
	    LOG.info("buildProductDefintion", MESSAGES.getMessage("info.pdf.builder.get"));
	        
		Builder builder = getProductDefinitionBuilder();
			
		ProductDefinition productDefinition = null;
		
		List<Object> rawProductDefinitionList = null;
		List<Object> decryptedProductDefinitionList = null;		
		HashMap<String, String> parsedProductDefinitionMap = null;
		
		// the sequence is
		// 1. fetching the PD (raw)
		// 2. decrypting the PD (decrypted)
		// 3. parsing the PD (parsed)
		// 4. constructing the product definitions
		
		builder.setDataSource(m_productDefinitionPath);
		// Both settings must be in place before readProductDefinition. The text builder opens the
		// file named by getDataSource and picks its cipher from getCryptoType.
		builder.setCryptoType(m_productDefinitionCryptoType);
		rawProductDefinitionList = builder.readProductDefinition();
		if (0 == rawProductDefinitionList.size()) {
			throw new ProductDefinitionException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed", "PDList is Zero"));
		}
		decryptedProductDefinitionList = builder.decryptProductDefinition(rawProductDefinitionList);
		// When decryption yields nothing, productDefinition stays null and is returned as it is.
		if ((0 != decryptedProductDefinitionList.size()) && (!decryptedProductDefinitionList.isEmpty())) {
			parsedProductDefinitionMap = builder.parseProductDefinition(decryptedProductDefinitionList);
			if (0 == parsedProductDefinitionMap.size()) {
				throw new ProductDefinitionException(7004, MESSAGES.getFormattedMessage("exception.invalid.pd.file", builder.getDataSource()));				
			}	
			productDefinition = builder.constructProductDefinition(parsedProductDefinitionMap);
		}		
		LOG.info("buildProductDefintion", MESSAGES.getMessage("info.pdf.builder.done"));

		return productDefinition;
	}
	
	/**
	 * Instantiates the class named by getClassName through its no-argument constructor. The three
	 * reflective failures become ProductDefinitionException 5903. A class that is not a Builder
	 * instead fails the cast with an unwrapped ClassCastException.
	 */
	private Builder getProductDefinitionBuilder() throws ProductDefinitionException {
		
		Builder productDefinitionBuilder = null;
	    
	    try {
	    	productDefinitionBuilder = (Builder)Class.forName(getClassName()).newInstance(); 		
	    } 
	    catch (ClassNotFoundException e) {
	        throw new ProductDefinitionException(5903, MESSAGES.getFormattedMessage("exception.pdf.builder.failed", e.toString()));         
	    } catch (InstantiationException e) {
	        throw new ProductDefinitionException(5903, MESSAGES.getFormattedMessage("exception.pdf.builder.failed", e.toString()));   
	    } catch (IllegalAccessException e) {
	        throw new ProductDefinitionException(5903, MESSAGES.getFormattedMessage("exception.pdf.builder.failed", e.toString()));
	    }
	    
	    return productDefinitionBuilder;
	}
	
	// the format of the class name needed is
	// com.hp.autopassj.core.pdf.builder.(modename)ProductDefinitionBuilder
	private String getClassName() {
		// Example: mode Text gives com.hp.autopassj.core.pdf.builder.TextProductDefinitionBuilder.
		// The mode is matched case-sensitively. A null mode is appended as the text null, so that
		// class is not found and 5903 follows.
		StringBuffer className = new StringBuffer(Builder.class.getPackage().getName());
		className.append(".");
		className.append(getProductDefinitionMode());
		className.append(ProductDefinition.class.getSimpleName());
		className.append(Builder.class.getSimpleName());
		return className.toString();
	}
	
	public String getProductDefinitionMode() {
		return m_productDefinitionMode;
	}

	public String getProductDefinitionCryptoType() {
		return m_productDefinitionCryptoType;
	}
}
