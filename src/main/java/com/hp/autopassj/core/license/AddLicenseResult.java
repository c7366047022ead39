package com.hp.autopassj.core.license;

import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The outcome of adding licenses: the licenses added, and each license not added with the
 * exception that tells why, in the order they were recorded.
 */
public class AddLicenseResult
{
    private ArrayList<String>                        m_addedLicenses    = new ArrayList<String>();
    private LinkedHashMap<String, AutopassJException> m_notAddedLicenses = new LinkedHashMap<String, AutopassJException>();

    public void addValidLicense(String argLicense)
    {
        m_addedLicenses.add(argLicense);
    }

    public void addInvalidLicense(String argLicense, AutopassJException argReason)
    {
        m_notAddedLicenses.put(argLicense, argReason);
    }

    public int getNoOfLicensesAdded()
    {
        return m_addedLicenses.size();
    }

    public int getNoOfLicensesNotAdded()
    {
        return m_notAddedLicenses.size();
    }

    public LinkedHashMap<String, AutopassJException> getNotAddedLicenseList()
    {
        return m_notAddedLicenses;
    }
}
