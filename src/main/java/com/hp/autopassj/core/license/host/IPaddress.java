package com.hp.autopassj.core.license.host;

import com.hp.autopassj.exception.core.IPAddressException;

import java.net.InetAddress;

/**
 * An IP address of one family, IPv4 or IPv6, that can be ordered and filtered.
 */
public abstract class IPaddress
{
    protected InetAddress ipAddress;

    public InetAddress getIPaddress()
    {
        return ipAddress;
    }

    public abstract boolean isLessThanEqual(IPaddress argIPAddress) throws IPAddressException;

    public abstract boolean isGreaterThanEqual(IPaddress argIPAddress) throws IPAddressException;

    /**
     * True when the product definition's filters exclude this address.
     */
    public abstract boolean checkUnAllowedIPAddressTypes();
}
