package com.hp.autopassj.core.license;

/**
 * Abstract class that a product extends to run the license store scheduler. It holds the delay in
 * seconds between two synchronisations of the license store with its data source, and handles the
 * exceptions of the scheduled task.
 */
public abstract class LicenseDataSourceScheduler
{
    private long m_licenseSchedulerDelay;

    public long getLicenseSchedulerDelay()
    {
        return m_licenseSchedulerDelay;
    }

    public void setLicenseSchedulerDelay(long argDelay)
    {
        m_licenseSchedulerDelay = argDelay;
    }

    /**
     * Called when the scheduled synchronisation of the license file fails.
     *
     * @param argLicenseFile the configured license file
     * @param argException the failure
     */
    public abstract void handleDataSourceSchedulerException(String argLicenseFile, Exception argException);
}
