package com.hp.autopassj.core.secretkey;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The instant-on usage of one feature: installation, first-use and last-use dates, the number of
 * days used, the time elapsed, and whether the key passed its integrity check. A new key is made
 * today: the three dates are today, nothing is used yet and it is valid.
 */
public class SecretKey
{
    private Calendar m_dateOfInstallation = new GregorianCalendar();
    private Calendar m_dateOfFirstUse     = new GregorianCalendar();
    private Calendar m_dateOfLastUse      = new GregorianCalendar();
    private int      m_usedDayCount       = 0;
    private int      m_timeElapsed        = 0;
    private boolean  m_bIsValidSecretKey  = true;

    public Calendar getDateOfInstallation()
    {
        return m_dateOfInstallation;
    }

    public void setDateOfInstallation(Calendar argDate)
    {
        m_dateOfInstallation = argDate;
    }

    public Calendar getDateOfFirstUse()
    {
        return m_dateOfFirstUse;
    }

    public void setDateOfFirstUse(Calendar argDate)
    {
        m_dateOfFirstUse = argDate;
    }

    public Calendar getDateOfLastUse()
    {
        return m_dateOfLastUse;
    }

    public void setDateOfLastUse(Calendar argDate)
    {
        m_dateOfLastUse = argDate;
    }

    public int getUsedDayCount()
    {
        return m_usedDayCount;
    }

    public void setUsedDayCount(int argUsedDayCount)
    {
        m_usedDayCount = argUsedDayCount;
    }

    public int getTimeElapsed()
    {
        return m_timeElapsed;
    }

    public void setTimeElapsed(int argTimeElapsed)
    {
        m_timeElapsed = argTimeElapsed;
    }

    public boolean isBIsValidSecretKey()
    {
        return m_bIsValidSecretKey;
    }

    public void setBIsValidSecretKey(boolean argValid)
    {
        m_bIsValidSecretKey = argValid;
    }
}
