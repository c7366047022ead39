package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Host: holds the IPv4/IPv6 addresses of the local machine.
 *  The IPv4address/IPv6address filters are set from the product definition.
 *  It has public method isValidIP(String strLicenseIP) to compare the list of IPv4Address/IPv6Address in its array with a license string.
 *
 *
 */
public class Host {
		
	// Class members
	private ArrayList<IPaddress> arrayIPv6Address = new ArrayList<IPaddress> ();
	private ArrayList<IPaddress> arrayIPv4Address = new ArrayList<IPaddress> ();
	ProductDefinition objProdDefn;
	private String objHostName;
	private String objOSName;

	// Static
	private static final String CLASS = Host.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	/**
	 * Host Creation through product definition
	 */
	public Host(ProductDefinition productDefinition) {
		this.objProdDefn = productDefinition;
		
		// The filters are set before any address is collected, so the filter check in
		// initialiseLocalHostIPaddresses uses this product definition.
		IPv4address.setIPv4Filters(productDefinition);
		IPv6address.setIPv6Filters(productDefinition);
	}

	/**
	 * initialiseLocalHostIPaddresses
	 * @throws IPAddressException
	 */
	public void initialiseLocalHostIPaddresses() throws IPAddressException {
		IPaddress ipAddress;
		
		try {
			String strHostName = InetAddress.getLocalHost().getHostName();
			// The host name is stored before the interfaces are read, so it stays set even if
			// getInetAddresses throws.
			this.objHostName = strHostName;
			ArrayList<InetAddress> arrayIPAddress = getInetAddresses();

			int size = arrayIPAddress.size();

			// Addresses are appended and the lists are never cleared, so a second call adds every
			// address again.
			for (int counter = 0; counter < size; counter++) {
				InetAddress inetAddress = arrayIPAddress.get(counter);

				if (inetAddress instanceof Inet4Address) {
					ipAddress = new IPv4address(inetAddress);
					// Using filters to accept selected IP address types
					if (!(ipAddress.checkUnAllowedIPAddressTypes())) {
						this.arrayIPv4Address.add(ipAddress);
					}
				} else if (inetAddress instanceof Inet6Address) {
					ipAddress = new IPv6address(inetAddress);
					// Using filters to accept selected IP address types
					if (!(ipAddress.checkUnAllowedIPAddressTypes())) {
						this.arrayIPv6Address.add(ipAddress);
					}
				}
			}
			// The OS name is only recorded when the whole scan succeeds.
			this.objOSName = System.getProperty("os.name");
			LOG.debug("getLocalHost", " OS Name =" + this.objOSName);
		} catch (UnknownHostException e) {
			throw new IPAddressException(5990, "Unknown Host:"
						+ "Unable to get System information");
		}
		return;
	}

	/**
	 *  Checks whether the license IP matches the registered cluster IP or one of the local addresses.
	 *  @param strLicenseIP .  Parameter
	 *  @return boolean True or False
	 *  @throws IPAddressException
	 */
	public boolean isValidIP(String strLicenseIP) throws IPAddressException {
		boolean iRetCode = false;
		final String ipAddress = ConfigurationManager.getClusterIP();
		// When cluster IP has been set, ensure that the cluster IP is used
		if (!NullUtils.isNull(ipAddress) && (ipAddress.length() != 0)) {
			if (this.isValidIP(strLicenseIP, ipAddress)) {
				LOG.debug("isValidIP", " Registered cluster IP matches the one found in the license key");
				iRetCode = true;
			}
		} else {
			// No cluster IP set: compare with the local host addresses
			IPRange objIPRange = new IPRange(strLicenseIP);

			if (objIPRange.getAddressFamily() == 6) {
				// When the only accepted address of this family is loopback, the license matches
				// whatever range it holds.
				if (this.arrayIPv6Address.size() == 1) {
					IPaddress TempIPv6addressBin = this.arrayIPv6Address.get(0);
					if (TempIPv6addressBin.getIPaddress().isLoopbackAddress()) {
						LOG.debug("isValidIP", "IPv6 Loopback address Found.Returning SUCCESS ");
						iRetCode = true;
					}
				}
				// With no accepted addresses of this family, the loop does not run and the result
				// is false.
				if (!iRetCode) {
					for (int i = 0; i < arrayIPv6Address.size(); i++) {
						if (objIPRange.isMember(arrayIPv6Address.get(i))) {
							LOG.debug("isValidIP",
							 "Found a  IPv6 address in the system which matches with License File IPv6 Address!!!:-"
							 + arrayIPv6Address.get(i).toString());
							iRetCode = true;
							break;
						}
					}
				}
			} else if (objIPRange.getAddressFamily() == 4) {
				if (this.arrayIPv4Address.size() == 1) {
					IPaddress TempIPv4addressBin = this.arrayIPv4Address.get(0);

					if (TempIPv4addressBin.getIPaddress().isLoopbackAddress()) {
						LOG.debug("isValidIP", "IPv4 Loopback address Found.Returning SUCCESS ");
						iRetCode = true;
					}
				}
				if (!iRetCode) {
					for (int i = 0; i < arrayIPv4Address.size(); i++) {
						if (objIPRange.isMember(arrayIPv4Address.get(i))) {
							LOG.debug("isValidIP",
							 "Found a  IPv4 address in the system which matches with License File IPv4 Address!!!:-"
							 + arrayIPv4Address.get(i).toString());
							iRetCode = true;
							break;
						}
					}
				}
			}
		}

		if (!iRetCode) {
			LOG.debug("isValidIP",
			 "IP Address of the System not matched with any of the License string IPAddress Of LicFile ");
		}
		return iRetCode;
	}
	
	/**
	 * Compares two given IP addresses
	 */
	public boolean isValidIP(String strIPAddress1, String strIPAddress2) throws IPAddressException {
		boolean iRetCode = false;

		IPRange objIPRange1 = new IPRange(strIPAddress1);
		IPRange objIPRange2 = new IPRange(strIPAddress2);
		// The second address is tested for membership in the range of the first, so the argument
		// order matters.
		if (objIPRange1.isMember(objIPRange2)) {
			LOG.debug("compareTwoIPs",
			 "Api Passsed IPAddress matched with One of the License string IPAddress Of LicFile!!!");
			iRetCode = true;
		}

		if (!iRetCode) {
			LOG.debug("compareTwoIPs",
			 "Api Passsed IPAddress not matched with any of the License string IPAddress Of LicFile ");
		}
		return iRetCode;
	}

	/**
	 * Collects the addresses of all network interfaces.
	 * 
	 * @return list of the local InetAddresses
	 * @throws IPAddressException
	 */
	private static ArrayList<InetAddress> getInetAddresses() throws IPAddressException {
		ArrayList<InetAddress> arrayIPAddress = new ArrayList<InetAddress>();
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
					.getNetworkInterfaces();

			// NetworkInterface.getNetworkInterfaces returns null when the machine has no
			// interfaces; this is reported the same way as a SocketException.
			if (networkInterfaces == null) {
				throw new IPAddressException("NetworkInterface Not found");
			}
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface card = networkInterfaces.nextElement();

				Enumeration<InetAddress> addresses = card.getInetAddresses();
				if (addresses == null) {
					continue;
				}
				while (addresses.hasMoreElements()) {
					InetAddress inetAddress = addresses.nextElement();
					// All addresses are collected, loopback included; filtering happens later in
					// initialiseLocalHostIPaddresses.
					arrayIPAddress.add(inetAddress);
				}
			}
		} catch (SocketException e) {
			throw new IPAddressException("NetworkInterface Not found");
		}
		return arrayIPAddress;
	}

	/**
	 * @return String: Host name of the ClientMachine
	 */
	public String getHostName() {
		return this.objHostName;
	}
}
