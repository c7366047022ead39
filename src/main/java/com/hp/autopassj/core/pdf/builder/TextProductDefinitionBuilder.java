/*
 * Implements the text mode of the product definition build. It reads a 16-bit Unicode text file
 * line by line, decrypts each line with a CryptoHandler, and parses the decrypted lines into a
 * key-to-value map. It then copies the values, through TextProductDefinitionLoader, into a new
 * ProductDefinition. The steps pass plain lists and a map to each other. Reading, decrypting and
 * parsing each throw their own exception type on the first failure, so none returns a partial
 * result. The file path and crypto type come from the inherited settings, which must be set before
 * reading.
 */
package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.loader.TextProductDefinitionLoader;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.exception.pdf.ProductDefinitionDecryptException;
import com.hp.autopassj.exception.pdf.ProductDefinitionParseException;
import com.hp.autopassj.exception.pdf.ProductDefinitionReadException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TextProductDefinitionBuilder extends Builder {

	private static final Package PACKAGE = TextProductDefinitionBuilder.class.getPackage();
	/**
	 * The logger is named after ProductDefinitionBuilder rather than this class, so this class's
	 * log lines go to that logger.
	 */
	private static final String CLASS = ProductDefinitionBuilder.class.getName();

	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	/**
	 * Returns each line of the file at getDataSource in order, without line terminators. An empty
	 * file gives an empty list, which the caller treats as an error.
	 */
	@Override
	public List<Object> readProductDefinition() throws ProductDefinitionReadException {
		
	    ArrayList<Object> rawlist = new ArrayList<Object>();
	    FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String readLine = null;
		
		try { 			
			fileInputStream = new FileInputStream(getDataSource());
			// The file is decoded with the JDK's UnicodeBig charset (16-bit Unicode), not the
			// platform default encoding.
			inputStreamReader = new InputStreamReader(fileInputStream, "UnicodeBig");
			bufferedReader = new BufferedReader(inputStreamReader);		
			
			// readLine returns null only at end of stream, which ends the loop. Blank lines are
			// kept as empty strings.
			while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {		
				rawlist.add(readLine);		
			}			
		} 		
		catch (SecurityException securityException) {		
			// A security denial maps to 7005, null and unsupported-encoding errors to 5904, and a
			// missing file or other I/O error to 5991. Each carries the original exception text.
			throw new ProductDefinitionReadException(7005,MESSAGES.getFormattedMessage("exception.pdf.reader.failed", securityException.toString()));				
		} 		
		catch (NullPointerException nullPointerException) {		
			throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage("exception.pdf.reader.failed", nullPointerException.toString()));	
		} 		
		catch (FileNotFoundException fileNotFoundException) {		
			throw new ProductDefinitionReadException(5991,MESSAGES.getFormattedMessage("exception.pdf.reader.failed", fileNotFoundException.toString()));	
		} 		
		catch (UnsupportedEncodingException unsupportedEncodingException) {		
			throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage("exception.pdf.reader.failed", unsupportedEncodingException.toString()));	
		} 		
		catch (IOException ioException) {		
			throw new ProductDefinitionReadException(5991,MESSAGES.getFormattedMessage("exception.pdf.reader.failed", ioException.toString()));	
		} 		
		finally {		
			
			// Each stream that was opened is closed, outermost wrapper first. A failure to close
			// is reported as 5904.
			if(!NullUtils.isNull(bufferedReader)) {
				try {
					bufferedReader.close();
				} 
				catch (IOException ioException) {
					throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage("exception.pdf.reader.failed", ioException.toString()));	
				}
			}						
			
			if(!NullUtils.isNull(inputStreamReader)) {
				try {
					inputStreamReader.close();
				} 
				catch (IOException ioException) {
					throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage("exception.pdf.reader.failed", ioException.toString()));	
				}
			}			
			
			if(!NullUtils.isNull(fileInputStream)) {
				try {
					fileInputStream.close();
				} 
				catch (IOException ioException) {
					throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage("exception.pdf.reader.failed", ioException.toString()));	
				}
			}					
		}
		
		return rawlist;
	}

	/**
	 * Decrypts element by element, so the output lines up with the input. Each element must be a
	 * String, or the cast throws ClassCastException.
	 */
	@Override
	public List<Object> decryptProductDefinition(List<Object> argListToDecrypt) throws ProductDefinitionDecryptException {		
		
	    ArrayList<Object> decryptedProductDefinitionList = new ArrayList<Object>();		
		String decryptedString = null; 
				
		CryptoHandler productDefinitionCrypto = getProductDefinitionCryptoHandler();
		
		for (Object objectToDecrypt : argListToDecrypt) {
			try {
				decryptedString = productDefinitionCrypto.getDecryptedString((String)objectToDecrypt);
			} 		
			catch (CryptoException cryptoException) {		
				// The first CryptoException stops the loop and throws 5905, so no partly decrypted
				// list is ever returned.
				decryptedProductDefinitionList.clear();
				throw new ProductDefinitionDecryptException(5905, MESSAGES.getFormattedMessage("exception.pdf.decryption.failed", cryptoException.toString()));				
			}				
			decryptedProductDefinitionList.add(decryptedString);
		}	
		
		return decryptedProductDefinitionList;
	}
	
	/**
	 * A null or blank crypto type falls back to the configured default. If no CryptoHandler can be
	 * created for that type, the cause is logged at debug level and 5905 is thrown naming only the
	 * type.
	 */
	private CryptoHandler getProductDefinitionCryptoHandler() throws ProductDefinitionDecryptException {
		CryptoHandler productDefinitionCrypto = null;
		String cryptoType = getCryptoType();
					
		if (StringUtils.isNullOrWhitespace(cryptoType)) {
			cryptoType = ConfigurationManager.getDefaultProductDefinitionCryptoType();
		}
					
		try	{
			productDefinitionCrypto = new CryptoHandler(cryptoType);
		} 
		catch (CryptoException cryptoException)	{
			LOG.debug("getProductDefinitionCryptoHandler", MESSAGES.getMessage("exception.pdf.decryption.failed"), cryptoException);
			throw new ProductDefinitionDecryptException(5905,  MESSAGES.getFormattedMessage("exception.pdf.decryption.failed", cryptoType));		
		} 
		
		return productDefinitionCrypto;
	}
	
	/**
	 * Turns decrypted lines into a key-to-value map. An empty input list throws 5908 at once. A
	 * later line whose key repeats an earlier one overwrites its value.
	 */
	@Override
	public HashMap<String, String> parseProductDefinition(List<Object> argListToParse) throws ProductDefinitionParseException {
		
		HashMap<String, String> parsedProductDefinitionMap = new HashMap<String, String>();
		String stringToParse = null; 
		int count = 0;
				
		if (argListToParse.isEmpty()) {
			throw new ProductDefinitionParseException(5908,  MESSAGES.getFormattedMessage("exception.pdf.parse.failed", MESSAGES.getMessage("info.pdf.empty")));	
		}
		
		for (Object objectToParse : argListToParse) {
			stringToParse = (String)objectToParse;
			// count is the 1-based position in the list, counting skipped lines, and is what a
			// format error reports.
			++count;
						
			if (!StringUtils.isNull(stringToParse)) {
				// Empty lines and lines starting with # are skipped. A line that does not end with
				// ; is also skipped, without error.
				if (0 < stringToParse.length() &&  '#' != stringToParse.charAt(0)) {
					if (!stringToParse.endsWith(";")) {							
						continue;
					}
					try {
						StringTokenizer stringTokenizer = new StringTokenizer(stringToParse, ",");
						// StringTokenizer drops empty tokens, so a,,b; counts as two tokens, while
						// a,b,c; counts three and throws. Example: Code, ABC; splits into Code and
						// " ABC;".
						if (2 != stringTokenizer.countTokens()) {
							parsedProductDefinitionMap.clear();
							throw new ProductDefinitionParseException(5908,  MESSAGES.getFormattedMessage("exception.pdf.parse.failed", count));	
						}
						// The first token becomes the key. The second becomes the value, after
						// getValue handles its trailing ;.
						parsedProductDefinitionMap.put(getKey(stringTokenizer.nextToken()), getValue(stringTokenizer.nextToken()));
					}
					catch (NoSuchElementException noSuchElementException) {
						parsedProductDefinitionMap.clear();
						throw new ProductDefinitionParseException(5908,  MESSAGES.getFormattedMessage("exception.pdf.parse.failed", count));	
					}
				}				
			} 
			else {
				// A null entry throws 5908 with the message formatted from the null line itself
				// rather than its position.
				parsedProductDefinitionMap.clear();
				throw new ProductDefinitionParseException(5908,  MESSAGES.getFormattedMessage("exception.pdf.parse.failed", stringToParse));
			}						
		}
				
		return parsedProductDefinitionMap;
	}
	
	/**
	 * Copies each value the loader derives from the map into a fresh ProductDefinition. Which keys
	 * are read, and how they are converted, is decided inside TextProductDefinitionLoader.
	 */
	@Override
	public ProductDefinition constructProductDefinition(HashMap<String, String> argMapToConstruct) throws ProductDefinitionConstructException {
		
	    ProductDefinition productDefinition = new ProductDefinition();
	    TextProductDefinitionLoader productDefinitionTextLoader = new TextProductDefinitionLoader(argMapToConstruct);
	    
	    productDefinition.setPdfCurrentVersion(productDefinitionTextLoader.getPdfCurrentVersion());
        productDefinition.setPdfId(productDefinitionTextLoader.getPdfId()); 
        productDefinition.setPdfBundled(productDefinitionTextLoader.isPdfBundled());
	    productDefinition.setProductTypeOEM(productDefinitionTextLoader.isProductTypeOEM());	
	    productDefinition.setProductCode(productDefinitionTextLoader.getProductCode());
	    productDefinition.setProductDescription(productDefinitionTextLoader.getProductDescription());    
	    productDefinition.setProductCurrentVersion(productDefinitionTextLoader.getProductCurrentVersion());    
	    productDefinition.setProductVersion(productDefinitionTextLoader.getProductVersion()); 
	    productDefinition.setPlatformsSupported(productDefinitionTextLoader.getPlatformsSupported());
	    productDefinition.setDefaultLanguageCode(productDefinitionTextLoader.getDefaultLanguageCode());
	    productDefinition.setDefaultCountryCode(productDefinitionTextLoader.getDefaultCountryCode());
	    productDefinition.setLocalesSupported(productDefinitionTextLoader.getLocalesSupported());
	    productDefinition.setNodeType(productDefinitionTextLoader.getNodeType());
	    productDefinition.setClusteringAllowed(productDefinitionTextLoader.isClusteringAllowed());
	    productDefinition.setIOAllowed(productDefinitionTextLoader.isIOAllowed());
	    productDefinition.setSubscriptionEnabled(productDefinitionTextLoader.isSubscriptionEnabled());

	    // The six IO settings are read only when IO is allowed; otherwise they keep the new
	    // ProductDefinition's initial values. The non-IO feature list and every field after it are
	    // copied either way.
	    if (productDefinition.isIOAllowed()) {
		    productDefinition.setIODuration(productDefinitionTextLoader.getIODuration());
		    productDefinition.setIOFirstUse(productDefinitionTextLoader.isIOFirstUse());
		    productDefinition.setIOPasswords(productDefinitionTextLoader.getIOPasswords());
		    productDefinition.setIOFeatures(productDefinitionTextLoader.getIOFeatures());
		    productDefinition.setIOObsoleteFeatures(productDefinitionTextLoader.getIOObsoleteFeatures());
		    productDefinition.setIOImplicitFeature(productDefinitionTextLoader.getIOImplicitFeature());
	    } 
	    productDefinition.setIONotIOFeatures(productDefinitionTextLoader.getIONotIOFeatures());
	    productDefinition.setIpv4Filters(productDefinitionTextLoader.getIPv4Filters());
	    productDefinition.setIpv6Filters(productDefinitionTextLoader.getIPv6Filters());
	    productDefinition.setFeatures(productDefinitionTextLoader.getFeatures());
	    productDefinition.setRules(productDefinitionTextLoader.getRules());
 	    
	    return productDefinition;
	}
	
    private String getKey(String argKey) {
        return StringUtils.trimText(argKey);
    }
    
    private String getValue(String argKey) {
        // The ; terminator is replaced by the character 0 before trimming rather than removed, so
        // this step does not change the value's length.
        return StringUtils.trimText(argKey.replace((char)';', (char)0x0));         
    }
}
