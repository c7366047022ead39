/*
 * Keeps one process-wide cache of product definitions, keyed by the definition file path, and
 * tracks which definition is the current product context. addProductDefinition fills in a default
 * mode, builds the definition through ProductDefinitionBuilder on the first request for a path,
 * and makes it current. getProductDefinition looks up a path and also makes the result current.
 * Both run under the instance lock, so the cache and the current context change together.
 */
package com.hp.autopassj.core.pdf;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.builder.ProductDefinitionBuilder;
import com.hp.autopassj.exception.pdf.ProductDefinitionException;
import com.hp.autopassj.exception.pdf.ProductDefinitionPathNotValidException;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;

public final class ProductDefinitionStore implements Cloneable {
	
    /**
     * Cache of built definitions, keyed by the path string exactly as passed in, so two different
     * strings for the same file are built and stored twice. A stored value may be null when the
     * builder returns none.
     */
    private HashMap<String, ProductDefinition> s_productDefinitions;
    
    private static final Package PACKAGE = ProductDefinitionStore.class.getPackage();
    private static final String CLASS = ProductDefinitionStore.class.getName();
    /**
     * Created lazily by getInstance. Clone refuses copies, so this stays the only store.
     */
    private static ProductDefinitionStore s_productDefinitionStore = null;
    /**
     * Starts as an empty ProductDefinition. It is replaced by each add of a path not yet cached
     * and by each lookup, including a miss, which sets it to null.
     */
    private ProductDefinition m_currentproductDefinition = new ProductDefinition();   
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    
    private ProductDefinitionStore() {
        s_productDefinitions = new HashMap<String, ProductDefinition>();
    }

    /**
     * The unlocked test skips the class lock once the store exists. The second test inside the
     * lock stops two threads that both saw null from creating two stores.
     */
    public static ProductDefinitionStore getInstance() {
           if (null == s_productDefinitionStore) {
                synchronized (ProductDefinitionStore.class) {                    
                    if (null == s_productDefinitionStore)
                    {
                         s_productDefinitionStore = new ProductDefinitionStore();
                    }
                }
           }
           return s_productDefinitionStore;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
         throw new CloneNotSupportedException();
    }

    /**
     * Mode and crypto type only reach the builder; the path alone identifies the cache entry. A
     * later call with the same path but another mode or crypto type is therefore ignored and does
     * not change the current context.
     */
    public synchronized void addProductDefinition(String argMode, String argProductDefinitionPath, String argProductDefinitionCryptoType) throws ProductDefinitionException {
    	
    	LOG.info("addProductDefinition",MESSAGES.getFormattedMessage("info.pdf.add", argMode, argProductDefinitionPath));
    	
    	String productDefinitionMode = argMode;
    	String productDefinitionPath = argProductDefinitionPath;
    	String productDefinitionCryptoType = argProductDefinitionCryptoType;
	
	    // A null or blank mode falls back to the configured default before it is used to pick the
	    // builder class.
	    if (StringUtils.isNullOrWhitespace(productDefinitionMode)) {
	        productDefinitionMode = ConfigurationManager.getDefaultProductDefinitionMode();
	    	LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.mode", productDefinitionMode));
	    }
	
	    // Throws 5991 before any building, so a missing path leaves both the cache and the current
	    // context as they were.
	    if (StringUtils.isNullOrWhitespace(productDefinitionPath)) {
			throw new ProductDefinitionPathNotValidException(5991,MESSAGES.getFormattedMessage("exception.pdf.path.missing", productDefinitionPath));		   	    	
	    }	    
	    
    	LOG.info("addProductDefinition",MESSAGES.getFormattedMessage("info.pdf.path", productDefinitionPath));
	    
	    // Builds only for a path not seen before. Any builder exception propagates before the put,
	    // leaving the cache and the current context untouched.
	    if (!s_productDefinitions.containsKey(productDefinitionPath)) {
			ProductDefinition productDefinition = getProductDefinitionFromBuilder(productDefinitionMode, productDefinitionPath, productDefinitionCryptoType);
			s_productDefinitions.put(productDefinitionPath, productDefinition);	
			setCurrentProductContext(productDefinition);
			LOG.info("addProductDefinition",MESSAGES.getFormattedMessage("info.pdf.store", productDefinitionMode, productDefinitionPath));
	    }    
    }
        
    public synchronized ProductDefinition getProductDefinition(String argProductDefinitionContext) {
        
        ProductDefinition productDefinition = null;
                    
    	LOG.info("getProductDefinition",MESSAGES.getFormattedMessage("info.pdf.get", argProductDefinitionContext));
        
	    if (null != s_productDefinitions && s_productDefinitions.containsKey(argProductDefinitionContext)) {
	        productDefinition =  s_productDefinitions.get(argProductDefinitionContext);       
	    } 
        // Runs on a miss too, so looking up an unknown path sets the current context to null.
        setCurrentProductContext(productDefinition);
        
        return productDefinition;
    }
    
    private void setCurrentProductContext(ProductDefinition pr) {
    	m_currentproductDefinition = pr;
    }

    /**
     * Returns whatever the last new-path add or the last lookup stored, which may be null.
     */
    public ProductDefinition getCurrentProductContext() {
    	return m_currentproductDefinition;
    }
        
    private ProductDefinition getProductDefinitionFromBuilder(String argProductDefinitionMode, String argProductDefinitionPath, String argProductDefinitionCryptoType) throws ProductDefinitionException {

    	LOG.info("getProductDefinitionFromBuilder",MESSAGES.getFormattedMessage("info.pdf.builder.init", argProductDefinitionMode, argProductDefinitionPath));
    	
	    ProductDefinitionBuilder productDefinitionBuilder = new ProductDefinitionBuilder(argProductDefinitionMode, argProductDefinitionPath, argProductDefinitionCryptoType);
	
	    return productDefinitionBuilder.buildProductDefintion();
    }
}
