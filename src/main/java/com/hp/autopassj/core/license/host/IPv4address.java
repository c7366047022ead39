package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * <P>Description: It is used to represent an IPv4 Address.
 * This class is closely related to the <CODE>IPaddress</CODE> class.
 * and has a reference to the low level InetAddress class.
 * </P>
 */
public class IPv4address extends IPaddress {
	/*******************************************************************************************
	* Handle Initialisation of the messages
	******************************************************************************************/
	// Retrieve the Package
	private static final Package PACKAGE = IPv4address.class.getPackage();

	/*******************************************************************************************
	* Handle Initialisation of the class
	******************************************************************************************/
	// Retrieve the Class name
	private static final String CLASS = IPv4address.class.getName();

	/*******************************************************************************************
	* Retrieve the message source for this class
	******************************************************************************************/
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	/*******************************************************************************************
	* Now initiate the logging
	******************************************************************************************/
	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Description: These member variables hold the unallowed multicast, link local and site local filters
	 */
	public static boolean bIPv4MultiCast;
	public static boolean bIPv4LinkLocal;
	public static boolean bIPv4SiteLocal;

	/**
	 * Description:  Initialise a new instance of IPv4address for given IPv4 Address
	 *
	 * @param  strIPAddress  String Representing IPv4 Address
	 * @throws IPAddressException when the address cannot be resolved
	 */
	public IPv4address(String strIPAddress) throws IPAddressException {
		try {
			// For a literal the address is parsed, while a host name is looked up. Either failure
			// is reported as error 7000.
			ipAddress = InetAddress.getByName(strIPAddress);
		}
		// Catch Exception when the address cannot be resolved
		catch (UnknownHostException exc) {
			throw new IPAddressException(7000,
					MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
							"IP  Address is :-" + strIPAddress));
		}
	}

	/**
	 * Description:  Initialise a new instance of IPv4address for given IPv4 Address
	 *
	 * @param  argIPAddress  InetAddress
	 */
	public IPv4address(InetAddress argIPAddress) {
		// Wraps the given object as it is, with no check that it holds an IPv4 address.
		ipAddress = argIPAddress;
	}

	/**
	 * <P>Description: This is method used to convert an given ipv4 address into int[] .</P>
	 *
	 * @param  IpAddress  String Representing IPv4 Address
	 * @return int[]
	 */
	private static int[] convertIPv4StringAddressToInts(String IpAddress) throws IPAddressException {

		// Parts missing from a short input stay 0 in this array.
		int[] intIpAddress = new int[4];

		try {
			int i = 0;
			for (int c=0, s=0; c<=IpAddress.length(); c++) {

				if (c==IpAddress.length() || IpAddress.charAt(c)=='.') {
					// An empty part such as in "10..2.3" fails to parse and becomes error 7000.
					intIpAddress[i++] = Integer.parseInt(IpAddress.substring(s, c));
					s=c+1;
				}
			}
		} catch (NumberFormatException NumFmtExcpObj) {
			// Caught Case when IpAddress.substring(s, c) can't be converted into a decimal number
			throw new IPAddressException(7000,
					"Caught Number Format Exception");
		}
		return intIpAddress;
	}

	/**
	 * <P>Description: This is method used to check whether this address is less than or equal to
	 * the given address.</P>
	 *
	 * @param  argIPAddress1 - Any IP Address
	 * @return boolean - true if this IP Address is less than or equal to argIPAddress1
	 *          false if this IP Address is greater than argIPAddress1
	 */
	@Override
	public boolean isLessThanEqual(IPaddress argIPAddress1) throws IPAddressException {

		InetAddress anIPAddress = this.getIPaddress();
		InetAddress anIPAddress1 = argIPAddress1.getIPaddress();

		String IPAddress = anIPAddress.getHostAddress();
		String IPAddress1 = anIPAddress1.getHostAddress();

		// Octets are compared as numbers because text comparison would place "2" after "10".
		int[] IPAddressInDecimal = convertIPv4StringAddressToInts(IPAddress);
		int[] IPAddress1InDecimal = convertIPv4StringAddressToInts(IPAddress1);

		int NUM_BYTES = 4;

		for (int i = 0; i < NUM_BYTES; i++) {
			if (IPAddressInDecimal[i] < IPAddress1InDecimal[i]) {
				return true;
			} else if (IPAddressInDecimal[i] != IPAddress1InDecimal[i]) {
				return false;
			}
		}

		// All four octets are equal, which satisfies the "or equal" part.
		return true;
	}

	/**
	 * <P>Description: This is method used to check whether this address is greater than or equal to
	 * the given address.</P>
	 *
	 * @param  argIPAddress1 - Any IP Address
	 * @return boolean - true if this IP Address is greater than or equal to argIPAddress1
	 *          false if this IP Address is less than argIPAddress1
	 */
	@Override
	public boolean isGreaterThanEqual(IPaddress argIPAddress1) throws IPAddressException {

		InetAddress anIPAddress = this.getIPaddress();
		InetAddress anIPAddress1 = argIPAddress1.getIPaddress();

		String IPAddress = anIPAddress.getHostAddress();
		String IPAddress1 = anIPAddress1.getHostAddress();

		int[] IPAddressInDecimal = convertIPv4StringAddressToInts(IPAddress);
		int[] IPAddress1InDecimal = convertIPv4StringAddressToInts(IPAddress1);

		int NUM_BYTES = 4;

		// This mirrors isLessThanEqual: the first differing octet decides, and equal addresses
		// return true.
		for (int i = 0; i < NUM_BYTES; i++) {
			if (IPAddressInDecimal[i] > IPAddress1InDecimal[i]) {
				return true;
			} else if (IPAddressInDecimal[i] != IPAddress1InDecimal[i]) {
				return false;
			}
		}

		return true;
	}

	/*********************************************************************
	 * <P>Description:This method will set the filter flags for all Ipv4
	 * addresses to true or false based on the IPv4 filters of the
	 * given product definition.
	 *
	 * @param	refProdDefn ProductDefinition object
	 *
	 ********************************************************************
	 */
	public static void setIPv4Filters(ProductDefinition refProdDefn) {

		// Set Filter flags to false
		bIPv4MultiCast = false;
		// All flags are reset first, so a product definition without a filter clears one set by an
		// earlier call. These static flags affect every IPv4address, including ones already built,
		// because they are read at check time.
		bIPv4LinkLocal = false;
		bIPv4SiteLocal = false;

		// Entries are matched with List.contains, so only the exact, case-sensitive strings below
		// switch a filter on.
		List<String> mapIPv4Filters = refProdDefn.getIpv4Filters();

		if (!mapIPv4Filters.isEmpty()) {
			// If MULTICAST is seen in PDF then update the flag to true
			if (mapIPv4Filters.contains("MULTICAST")) {
				bIPv4MultiCast = true;
				LOG.debug("setIPv4Filters", "IPv4 MUTLICAST filter set to true");
			}
			// If SITELOCAL is seen in PDF then update the flag to true
			if (mapIPv4Filters.contains("SITELOCAL")) {
				bIPv4SiteLocal = true;
				LOG.debug("setIPv4Filters", "IPv4 SITELOCAL filter set to true");
			}
			// If LINKLOCAL is seen in PDF then update the flag to true
			if (mapIPv4Filters.contains("LINKLOCAL")) {
				bIPv4LinkLocal = true;
				LOG.debug("setIPv4Filters", "IPv4 LINKLOCAL filter set to true");
			}
		} else {
			LOG.debug("setIPv4Filters", "No items found in the map returned by getIPv4Filters!!");
		}

	}

	/**
	 * Description: Checks the filters to see if this address type is allowed or not
	 * Returns true if the address is filtered out or is the wildcard (any local) address
	 */
	@Override
	public boolean checkUnAllowedIPAddressTypes() {

		InetAddress anIPv4Address = this.getIPaddress();

		if (bIPv4LinkLocal && anIPv4Address.isLinkLocalAddress() ||
				bIPv4SiteLocal && anIPv4Address.isSiteLocalAddress() ||
				bIPv4MultiCast && anIPv4Address.isMulticastAddress() || anIPv4Address.isAnyLocalAddress())
			return true;

		return false;
	}
}
