package com.hp.autopassj.core.license;

import java.util.ArrayList;

/**
 * The outcome of one access to the license file: whether it succeeded and the license strings
 * read.
 */
public class Result
{
    private boolean           m_success   = false;
    private ArrayList<String> m_licFromDS = new ArrayList<String>();

    public boolean isSuccess()
    {
        return m_success;
    }

    public void setSuccess(boolean argSuccess)
    {
        m_success = argSuccess;
    }

    public ArrayList<String> getLicFromDS()
    {
        return m_licFromDS;
    }

    public void setLicFromDS(ArrayList<String> argLicFromDS)
    {
        m_licFromDS = argLicFromDS;
    }
}
