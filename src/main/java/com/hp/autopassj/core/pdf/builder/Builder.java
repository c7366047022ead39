/*
 * Base of a format-specific product definition builder whose abstract steps chain by type: the
 * list from readProductDefinition feeds decryptProductDefinition, its list feeds
 * parseProductDefinition, and the resulting key-value map feeds constructProductDefinition.
 */
package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.exception.pdf.ProductDefinitionDecryptException;
import com.hp.autopassj.exception.pdf.ProductDefinitionParseException;
import com.hp.autopassj.exception.pdf.ProductDefinitionReadException;

import java.util.HashMap;
import java.util.List;

/**
 * Builds a product definition of one format in four steps: read, decrypt, parse, construct.
 * ProductDefinitionBuilder sets the data source and crypto type first.
 */
public abstract class Builder
{
    /**
     * Subclasses read this through getDataSource, because readProductDefinition takes no argument.
     */
    private String m_dataSource;
    private String m_cryptoType;

    public String getDataSource()
    {
        return m_dataSource;
    }

    public void setDataSource(String argDataSource)
    {
        m_dataSource = argDataSource;
    }

    public String getCryptoType()
    {
        return m_cryptoType;
    }

    public void setCryptoType(String argCryptoType)
    {
        m_cryptoType = argCryptoType;
    }

    /**
     * Returns raw entries as Objects, so each format picks the element type that its own decrypt
     * step expects.
     */
    public abstract List<Object> readProductDefinition() throws ProductDefinitionReadException;

    /**
     * The signature leaves open whether a subclass returns the list it was given or a new one.
     */
    public abstract List<Object> decryptProductDefinition(List<Object> argListToDecrypt)
            throws ProductDefinitionDecryptException;

    public abstract HashMap<String, String> parseProductDefinition(List<Object> argListToParse)
            throws ProductDefinitionParseException;

    public abstract ProductDefinition constructProductDefinition(HashMap<String, String> argMapToConstruct)
            throws ProductDefinitionConstructException;
}
