package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * <P>Description: It is used to represent an IPRange.
 * IP Range can be any of the following; <BR>
 * a single IPv4 Address, eg. 10.1.1.1
 * an IPv4 Address with wildcards, eg 10.1.1.* which is equivalent to 10.1.1.0-10.1.1.255
 * a single IPv6 Address, where the IP addresses are 8 hexadecimal-encoded 16-bit values
 * an IPv6 Address with a wildcard at its end, eg. 1080:0:0:8:*
 * an IPv6 Address/prefix (CIDR), where the prefix represents the number of high-order bits in the IP address,
 * eg. ffad:123d::/32
 * Ipv4MappedIpv6 and Ipv4CompatibleIpv6 addresses are not supported.
 * </P>
 */

public class IPRange {

	/**
	 * <P>Description:
	 * Built up as an expression of X.X.X.X or X:X:X:X:X:X:X:X; Where X represents an Octet.</P>
	 */

	private IPaddress startAddress = null;

	/**
	 * <P>Description:
	 * Built up as an expression of X.X.X.X or X:X:X:X:X:X:X:X; Where X represents an Octet.</P>
	 */

	private IPaddress endAddress = null;

	/**
	 * <P>Description: this member variable is used for storing the IPAddress Family details</P>
	 */
	private int iFamilyType;

	private static final String STR_COLON_DELIM = ":";
	private static final String STR_DOT_DELIM = ".";
	private static final String STR_SLASH_DELIM = "/";
	private static final String STR_WILDCARD_DELIM = "*";
	private static final String STR_DOUBLE_COLON_DELIM = "::";
	private static final String STR_ZERO = "0";

	public static final int IPV6_FAMILY = 6;
	public static final int IPV4_FAMILY = 4;

	/*******************************************************************************************
	* Handle Initialisation of the messages
	******************************************************************************************/
	// Retrieve the Package
	private static final Package PACKAGE = IPRange.class.getPackage();

	/*******************************************************************************************
	* Handle Initialisation of the class
	******************************************************************************************/
	// Retrieve the Class name
	private static final String CLASS = IPRange.class.getName();

	/*******************************************************************************************
	* Retrieve the message source for this class
	******************************************************************************************/
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	/*******************************************************************************************
	* Now initiate the logging
	******************************************************************************************/

	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * <p>
	 * Description:  Initialise a new instance of IPRange  for given IPv4Range or IPv6Range or an
	 * CIDR Address
	 * @param strIPAddress String Representing IPv4Range or IPv6Range or a CIDR Address
	 * </p>
	 * @throws IPAddressException when the Supplied IP  Range  Address is (1) Empty or null; (2) Invalid IP
	 * Range Address; (3) not supported or filtered out
	 */

	public IPRange(String strIPAddress) throws IPAddressException {

		LOG.info("IPRange", MESSAGES.getMessage("info.IPRange.start"));
		int iIndex = 0;
		int IndexOfChar = -1;

		try {
			// Null or empty input is rejected before any indexOf call, so the checks below never
			// see null.
			if ((strIPAddress == null) || strIPAddress.equals("")) {
				throw new IPAddressException(7000,
						"IPAddress is an empty string or it is not Initialised" + strIPAddress);
			}

			if (strIPAddress.indexOf(STR_DOT_DELIM, iIndex) != -1) {

				// Dots and colons together mean mixed IPv4-in-IPv6 notation, which this branch
				// always rejects with an exception, never a range.
				if (strIPAddress.indexOf(IPRange.STR_COLON_DELIM, iIndex) != -1) {

					// A wildcard in mixed notation is refused before resolving, so getByName never
					// receives a '*'.
					if (strIPAddress.indexOf(IPRange.STR_WILDCARD_DELIM, iIndex) != -1) {
						throw new IPAddressException(7001,
								MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",
										"It is an Range Ipv4CompatibleIpv6/Ipv4MappedIpv6  Address:-" + strIPAddress));
					}
					// An unparseable literal throws UnknownHostException here, which the catch at
					// the end reports as error 7000.
					InetAddress inetAddress = InetAddress.getByName(strIPAddress);
					// The JDK returns an IPv4-mapped IPv6 literal as an Inet4Address, so this type
					// test is how the mapped form is detected.
					if (inetAddress instanceof Inet4Address) {
						throw new IPAddressException(7001,
								MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",
										"It is an Ipv4MappedIpv6 Address:-" + strIPAddress));
					} else if (inetAddress instanceof Inet6Address) {
						// Any mixed-notation literal that is neither mapped nor compatible is
						// still reported as invalid.
						if (((Inet6Address) inetAddress).isIPv4CompatibleAddress()) {
							throw new IPAddressException(7001,
									MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",
											"It is an Ipv4CompatibleIpv6 Address:-" + strIPAddress));
						} else {
							throw new IPAddressException(7000,
									MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
											"IP  Address is :-" + strIPAddress));
						}

					} else {
						throw new IPAddressException(7000,
								MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
										"IP  Address is :-" + strIPAddress));
					}

				} else {

					// An IPv4 address can only be expressed as one of the following:-
					// IPv4 Address
					// IPv4 Address with Wildcard
					// The CIDR case is not permitted for IPv4.
					// IPv6 Addresses must have a colon, IPv4 can have an optional period and/or a
					// wildcard.
					iFamilyType = IPV4_FAMILY;

					// Without a wildcard the range holds one address, with start and end equal.
					// The filter check only runs for this single-address form.
					if (strIPAddress.indexOf(IPRange.STR_WILDCARD_DELIM, iIndex) == -1) {
						startAddress = new IPv4address(strIPAddress);
						endAddress = new IPv4address(strIPAddress);

						if (startAddress.checkUnAllowedIPAddressTypes()) {
							throw new IPAddressException(7002,
									MESSAGES.getFormattedMessage("exception.PDF.Filtered.IPAddress", ":-" + strIPAddress));
						}
					} else {
						String str1 = IPRange.STR_ZERO;
						String str2 = "255";
						String strIPAddressStart = strIPAddress.replaceAll("\\"
								+ IPRange.STR_WILDCARD_DELIM, str1);
						String strIPAddressEnd = strIPAddress.replaceAll("\\"
								+ IPRange.STR_WILDCARD_DELIM, str2);
						startAddress = new IPv4address(strIPAddressStart);
						endAddress = new IPv4address(strIPAddressEnd);
					}
				}
			} else if ((strIPAddress.indexOf(IPRange.STR_COLON_DELIM, iIndex) == -1 ||
					strIPAddress.indexOf(IPRange.STR_DOT_DELIM, iIndex) != -1) &&
					(strIPAddress.indexOf(IPRange.STR_COLON_DELIM, iIndex) != -1 ||
							strIPAddress.indexOf(IPRange.STR_DOT_DELIM, iIndex) != -1 ||
							strIPAddress.indexOf(IPRange.STR_WILDCARD_DELIM, iIndex) == -1)) {

				// No dot can be present here, so the condition reduces to "no colon and no
				// wildcard", e.g. "1234". A bare "*" is not rejected and becomes the whole IPv6
				// range below.
				throw new IPAddressException(7000,
						MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
								"IP Address is :-" + strIPAddress));
			} else {

				// local variable for getting no.of bits(e.g. 128 or 25)
				int NoOfMostSigBits = 0;

				// An IPv6 Address can only be expressed as one of the following:-
				// IPv6 Address
				// IPv6 Address/Prefix(CIDR)
				// IPv6 Address with Wildcard
				//
				// IPv6 Addresses must have a colon, IPv4 can have an optional period and/or a wildcard.
				iFamilyType = IPV6_FAMILY;
				if ((!(strIPAddress.indexOf(IPRange.STR_WILDCARD_DELIM, iIndex) != -1))
						&& (!(strIPAddress.indexOf(IPRange.STR_SLASH_DELIM, iIndex) != -1))) {
					startAddress = new IPv6address(strIPAddress);
					endAddress = new IPv6address(strIPAddress);

					// This test must stay first, because the cast in the next check assumes the
					// result is an Inet6Address.
					if (startAddress.getIPaddress() instanceof Inet4Address) {
						throw new IPAddressException(7001,
								MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",
										"It is an Ipv4MappedIpv6 Address:-" + strIPAddress));
					} else if (((Inet6Address) startAddress.getIPaddress()).isIPv4CompatibleAddress()) {
						throw new IPAddressException(7001,
								MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",
										"It is an Ipv4CompatibleIpv6 Address:-" + strIPAddress));
					}

					if (startAddress.checkUnAllowedIPAddressTypes()) {
						throw new IPAddressException(7002,
								MESSAGES.getFormattedMessage("exception.PDF.Filtered.IPAddress", ":-" + strIPAddress));
					}
				} else if ((strIPAddress.indexOf(IPRange.STR_WILDCARD_DELIM, iIndex) != -1)) {

					// Wildcards are never used with compressed addresses.
					// Wildcards can only appear at the end of the address.

					if ((strIPAddress.indexOf(IPRange.STR_WILDCARD_DELIM, iIndex)) !=
							(strIPAddress.length() - 1)) {
						// indexOf finds the first '*', so a second wildcard also fails this
						// end-of-string test, e.g. "1:2:**".
						throw new IPAddressException(7000,
								MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
										"Wildcard Address is :-" + strIPAddress));
					} else {
						// Invalid is the compressed case.  We can simply look for the :: .
						if ((strIPAddress.indexOf(IPRange.STR_DOUBLE_COLON_DELIM, iIndex) != -1)) {
							// With "::" the number of groups before the wildcard is unknown, so
							// the prefix length below could not be computed.
							throw new IPAddressException(7000,
									MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
											"Compressed Wildcard Address is not Allowed.IP  Address is :-" + strIPAddress));
						}
					}
					// position of the last colon before the Wildcard position.
					// eg: the colon before a* in the IPv6 address aaa:bbb:ccc:ddd:ff:ffff:a*
					int ColonIndex = -1;

					// number of groups up to and including the one holding the wildcard
					int CountToken = 0;

					// number of hex digits before the wildcard in its group, i.e. "a" in aaa:bbb:ccc:ddd:ff:ffff:a*
					int NoOfCharInToken = 0;

					// string to hold the hex octets value aaa:bbb:ccc:ddd:ff:ffff:a*
					StringBuffer strValue = new StringBuffer("");

					// hold the index position of *
					IndexOfChar = strIPAddress.indexOf("*");

					// store the substring aaa:bbb:ccc:ddd:ff:ffff:a
					strValue = new StringBuffer(strIPAddress.substring(0, IndexOfChar));

					// hold the index position of last colon:
					ColonIndex = strValue.lastIndexOf(":");

					// get the value of a
					NoOfCharInToken = (IndexOfChar - 1) - ColonIndex;

					// e g aaa:bbb:ccc:ddd:ff:ffff:* the wildcard covers a whole group, so drop the trailing colon
					if (NoOfCharInToken == 0 && !strIPAddress.equals("*")) {
						// Without the trailing colon the colon count below is one per group
						// boundary, e.g. "1080:0:0:8:*" becomes "1080:0:0:8".
						strValue = new StringBuffer(strIPAddress.substring(0, ColonIndex));
					} else {
						// now build the address aaa:bbb:ccc:ddd:ff:ffff:a000
						for (int i = 1; i <= 4 - NoOfCharInToken; i++) {
							// Pads the partial group to four hex digits, e.g. "a" becomes "a000".
							// A bare "*" also comes here and becomes "0000".
							strValue.append("0");
						}
					}
					// count number of colon in aaa:bbb:ccc:ddd:ff:ffff:a000 this is to append ::

					int strValueLength = strValue.length();

					// CountToken ends up as the number of groups written, i.e. colons plus one.
					for (int j = 0; j != strValueLength; j++) {
						if (strValue.charAt(j) == ':') {
							CountToken++;
						}
					}

					// appending double colon "::"
					++CountToken;
					// With fewer than seven groups, "::" fills the remaining groups with zeros,
					// e.g. "1080:0:0:8::".
					if (CountToken < 7) {
						strValue.append("::");
					}

					// if number of groups is equal to seven then we have to append ":0000";
					if (CountToken == 7) {
						// Seven groups need one explicit zero group to make eight. Eight groups
						// need nothing appended.
						strValue.append(":");
						for (int i = 1; i <= 4; i++) {
							strValue.append("0");
						}
					}

					// check a=0
					if (NoOfCharInToken == 0) {
						// The prefix covers the kept groups plus 4 bits per digit before the '*'.
						// "1080:0:0:8:*" gives 4 * 16 = 64. "aaa:bbb:ccc:ddd:ff:ffff:a*" gives 6 *
						// 16 + 1 * 4 = 100. A bare "*" gives 0, i.e. every address.
						if (strIPAddress.equals("*")) {
							NoOfMostSigBits = 0;
						} else {
							// calculate prefix length
							// (no. of groups) * 16
							NoOfMostSigBits = CountToken * 16;
						}
					} else {
						// if a!=0 i.e.non-zero then prefix length will be as follows
						// (no. of groups-1) * 16 + (NoOfCharInToken * 4)
						NoOfMostSigBits = (CountToken - 1) * 16 + (NoOfCharInToken * 4);
					}

					// Initialise start address
					startAddress = new IPv6address(strValue.toString());

					// Initialise end address
					endAddress = IPv6address.initialiseIPv6EndAddress(startAddress, NoOfMostSigBits);
				} else if ((strIPAddress.indexOf(IPRange.STR_SLASH_DELIM, iIndex) != -1)) {

					// to store the substring before the "/"
					String strValue = "";

					// to get the value of prefix from substring()
					// example:: ffad:123d::/64
					// this value is needed to check if it is a valid IPv6 CIDR  address
					// need to convert the string which is after "/" to int and check it
					// from 0 to 128

					// holds the index position of /
					IndexOfChar = strIPAddress.indexOf("/");
					// holds the string value left of / e.g. ffad:123d::
					strValue = strIPAddress.substring(0, IndexOfChar);

					// store no of prefix bits
					NoOfMostSigBits = Integer.parseInt(strIPAddress.substring(IndexOfChar + 1, strIPAddress.length()));
					// Prefix lengths outside 0..128 cannot apply to a 128-bit address.
					if (NoOfMostSigBits < 0 || NoOfMostSigBits > 128) {
						throw new IPAddressException(7000,
								MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
										"IPv6 Prefix Address is :-" + strIPAddress));
					}
					// The text before '/' must be a single IPv6 literal, e.g. "ffad:123d::" from
					// "ffad:123d::/32".
					startAddress = new IPv6address(strValue);

					// check that the start address is valid for the prefix length
					if (!IPv6address.validateIPv6StartAddress(startAddress, NoOfMostSigBits)) {
						throw new IPAddressException(7000,
								MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
										"IPv6 Prefix Address is :-" + strIPAddress));
					}

					// The end address is only derived after the start has passed validation for
					// this prefix length.
					endAddress = IPv6address.initialiseIPv6EndAddress(startAddress, NoOfMostSigBits);

					// Only the start address is checked against the filters, after the whole range
					// has been built.
					if (startAddress.checkUnAllowedIPAddressTypes()) {
						throw new IPAddressException(7002,
								MESSAGES.getFormattedMessage("exception.PDF.Filtered.IPAddress", ":-" + strIPAddress));
					}

				} else {
					// invalid if we neither get a wild card or a network prefix length
					throw new IPAddressException(7000,
							MESSAGES.getFormattedMessage("exception.invalid.IPAddress", "IPv6  Address is :-" + strIPAddress));
				}
			}
		} catch (UnknownHostException exc) {
			// Every resolution failure is reported with the same code, 7000, as any other
			// malformed input.
			throw new IPAddressException(7000,
					MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
							"IP  Address is :-" + strIPAddress));
		}

		// The end message is only logged when construction succeeds. Every failure leaves by an
		// exception.
		LOG.info("IPRange", MESSAGES.getMessage("info.IPRange.end"));
	}

	/**
	 * Description: Checks to see if the supplied IP address is a member of the range, i.e.
	 * startAddress <= anIPAddress <= endAddress
	 *
	 * @param  anIPAddress - Any IP Address
	 * @return boolean - true if the anIPAddress is in the IP Range
	 *      false if the anIPAddress is out of IP Range
	 */
	public boolean isMember(IPaddress anIPAddress) throws IPAddressException {

		boolean result = false;
		// Both bounds are inclusive. The comparison is delegated to the start and end address
		// objects of this range's family.
		if (getAddressFamily() == IPV4_FAMILY) {
			if ((startAddress.isLessThanEqual(anIPAddress)) &&
					(endAddress.isGreaterThanEqual(anIPAddress))) {
				result = true;
			} else {
				result = false;
			}
		}
		if (getAddressFamily() == IPV6_FAMILY) {
			if ((startAddress.isLessThanEqual(anIPAddress)) &&
					(endAddress.isGreaterThanEqual(anIPAddress))) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * <P>Description:    Checks to see if the supplied IP range and this range are of the same family
	 * and one of them contains the other
	 * @param  anIPRange - Any IP Range
	 * @return boolean - true if one range contains the other; false otherwise
	 * </p>
	 */
	public boolean isMember(IPRange anIPRange) throws IPAddressException {

		boolean result = false;
		// Ranges of different families are never members of each other. The result is false, not
		// an exception.
		if (getAddressFamily() == anIPRange.getAddressFamily()) {
			if (getAddressFamily() == IPV4_FAMILY) {
				// True when either range encloses the other, including equal ranges. A partial
				// overlap gives false.
				if (((startAddress.isLessThanEqual(anIPRange.startAddress)) &&
						(endAddress.isGreaterThanEqual(anIPRange.endAddress))) ||
						((startAddress.isGreaterThanEqual(anIPRange.startAddress)) &&
								(endAddress.isLessThanEqual(anIPRange.endAddress)))) {
					result = true;
				} else {
					result = false;
				}
			}
			if (getAddressFamily() == IPV6_FAMILY) {
				if (((startAddress.isLessThanEqual(anIPRange.startAddress)) &&
						(endAddress.isGreaterThanEqual(anIPRange.endAddress))) ||
						((startAddress.isGreaterThanEqual(anIPRange.startAddress)) &&
								(endAddress.isLessThanEqual(anIPRange.endAddress)))) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Checks whether this IP Range is an IPv4 or IPv6 range
	 *
	 * @return      an integer containing IP_FAMILY information
	 */
	public int getAddressFamily() {
		return (iFamilyType);
	}
}
