package com.hp.autopassj.core.secretkey;

/**
 * Abstract class that a product extends to run the secret key store scheduler. It holds the delay
 * in seconds between two updates of the secret key files, and handles the exceptions of the
 * scheduler.
 */
public abstract class SecretKeyScheduler
{
    private long m_secretKeySchedulerDelay;

    public long getsecretKeySchedulerDelay()
    {
        return m_secretKeySchedulerDelay;
    }

    public void setSecretKeySchedulerDelay(long argDelay)
    {
        m_secretKeySchedulerDelay = argDelay;
    }

    /**
     * Called when the secret key scheduler cannot run.
     *
     * @param argDataDir the configured data folder
     * @param argException the failure
     */
    public abstract void handleSecretKeySchedulerException(String argDataDir, Exception argException);
}
