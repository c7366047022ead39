/*
 * Wraps a 16-byte IPv6 InetAddress and gives it ordering tests, a test for address kinds that may
 * not be used, and prefix arithmetic for address ranges. Both comparisons read the two addresses
 * byte by byte as unsigned values, most significant byte first. The three filter flags are static,
 * so setIPv6Filters must run with the product definition before checkUnAllowedIPAddressTypes for
 * the product's filters to count, and every instance then sees the same settings.
 * initialiseIPv6EndAddress and validateIPv6StartAddress mask the same prefix length the same way:
 * the first sets every bit after the prefix to one, the second checks those bits are all zero.
 */
package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionConstants;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class IPv6address extends IPaddress
{
	private static final Package PACKAGE = IPv6address.class.getPackage();
	private static final String CLASS = IPv6address.class.getName();

	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	private static final Logger LOG = Logger.getLogger(CLASS);

	//Boolean holding values of ip filters of type IPv6
	public static boolean	bIPv6MultiCast;
	/**
	 * Like the other two flags, this starts false and is written only by setIPv6Filters; because
	 * it is static, a later call with another product definition changes the result for existing
	 * instances too.
	 */
	public static boolean   bIPv6LinkLocal;
	public static boolean   bIPv6SiteLocal;
	
	public IPv6address(String strIPAddress) throws IPAddressException
	{
		try
		{
			ipAddress = InetAddress.getByName(strIPAddress);
		}
		catch(UnknownHostException exc)
		{
		     // Callers see an IPAddressException with the rejected text in its message rather than
		     // the UnknownHostException.
		     throw new IPAddressException(
				     7000,
				     MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
		     		"IP  Address is :-" + strIPAddress));
		}
	}
	
	public IPv6address(InetAddress argIPAddress) 
	{
		// Stored as given; the comparisons read 16 bytes and checkUnAllowedIPAddressTypes casts to
		// Inet6Address, so an IPv6 address is expected here.
		ipAddress = argIPAddress;
	}
		
	/**
	 * True when this address sorts at or below the argument; equal addresses also give true.
	 */
	@Override
	public boolean isLessThanEqual(IPaddress argIPAddress1)
	{
		InetAddress anIPAddress = getIPaddress();
		InetAddress anIPAddress1 = argIPAddress1.getIPaddress();
		byte[] IPv6Address = anIPAddress.getAddress();
		byte[] IPv6Address1 = anIPAddress1.getAddress();
		
		final int NUM_BYTES = 16; 
		for (int i = 0; i < NUM_BYTES; i++)
		{
			int intIPv6Address;
			int intIPv6Address1; 
			
			// Java bytes are signed, so adding 256 maps -128..-1 to 128..255; without it, 0x80
			// (read as -128) would sort below 0x7F.
			if (IPv6Address[i] < 0)
				intIPv6Address = IPv6Address[i] + 256;
			else
				intIPv6Address = IPv6Address[i];
			
			if (IPv6Address1[i] < 0)
				intIPv6Address1 = IPv6Address1[i] + 256;
			else
				intIPv6Address1 = IPv6Address1[i];
			
			// The first differing byte decides, so ::1 against ::2 returns true at byte 15; if all
			// 16 bytes match, the loop ends and returns true.
			if (intIPv6Address < intIPv6Address1)
				return true;
			else if (intIPv6Address != intIPv6Address1)
				return false;
		}
		
		return true;
	}

	/**
	 * Same walk with the test reversed, so a.isLessThanEqual(b) and a.isGreaterThanEqual(b) are
	 * both true only when a equals b.
	 */
	@Override
	public boolean isGreaterThanEqual(IPaddress argIPAddress1)
	{
		InetAddress anIPAddress = getIPaddress();
		InetAddress anIPAddress1 = argIPAddress1.getIPaddress();
		byte[] IPv6Address = anIPAddress.getAddress();
		byte[] IPv6Address1 = anIPAddress1.getAddress();
		
		final int NUM_BYTES = 16; 
		for (int i = 0; i < NUM_BYTES; i++)
		{
			int intIPv6Address;
			int intIPv6Address1; 
			
			if (IPv6Address[i] < 0)
				intIPv6Address = IPv6Address[i] + 256;
			else
				intIPv6Address = IPv6Address[i];
			
			if (IPv6Address1[i] < 0)
				intIPv6Address1 = IPv6Address1[i] + 256;
			else
				intIPv6Address1 = IPv6Address1[i];
			
			if (intIPv6Address > intIPv6Address1)
				return true;
			else if (intIPv6Address != intIPv6Address1)
				return false;
		}
		
		return true;
	}

	
	/**
	 * All three flags are reset first, so a filter left out of this definition turns off a flag an
	 * earlier call set. Entries are matched exactly against the MULTICAST, SITELOCAL and LINKLOCAL
	 * names; other entries change nothing.
	 */
	public static void setIPv6Filters(ProductDefinition refProdDefn)
	{
			bIPv6MultiCast = false;
			bIPv6LinkLocal = false;
			bIPv6SiteLocal = false;
			
			List<String> mapIPv6Filters = refProdDefn.getIpv6Filters(); 
			
    		if(!mapIPv6Filters.isEmpty())
    		{
				if(mapIPv6Filters.contains(ProductDefinitionConstants.GS_IP_FILTER_MULTICAST))
				{
					bIPv6MultiCast = true;
	        		LOG.debug("setIPv6Filters","IPv6 MULTICAST filter set to true");
				}
				if(mapIPv6Filters.contains(ProductDefinitionConstants.GS_IP_FILTER_SITELOCAL))
				{
					bIPv6SiteLocal = true;
	        		LOG.debug("setIPv6Filters","IPv6 SITELOCAL filter set to true");
				}
				if(mapIPv6Filters.contains(ProductDefinitionConstants.GS_IP_FILTER_LINKLOCAL))
				{
					bIPv6LinkLocal = true;
	        		LOG.debug("setIPv6Filters","IPv6 LINKLOCAL filter set to true");
				}
			}
    		else
    		{
        		LOG.debug("setIPv6Filters","No items found in the map returned by getIPv6Filters!!");
    		}
	}	
	
	@Override
	public boolean checkUnAllowedIPAddressTypes()
	{
		/*
		 *  if IP address -- 
		 *  1. is link-local address (when filtered)
		 *  2. is site-local address (when filtered)
		 *  3. is multicast address (when filtered)
		 *  4. is IPv4-compatible  (means upper 96 bits of IPv6 address are all 0)
		 *  5. IPv4-mapped address
		 *  6. is any address (i.e. ::)
		 */
		
		InetAddress anIPv6Address = getIPaddress();
		
		// Only the first three tests depend on the static flags; the IPv4-compatible, IPv4-mapped
		// and unspecified tests always apply, so :: makes this return true whatever the product
		// definition says.
		if (((bIPv6LinkLocal) &&  (anIPv6Address.isLinkLocalAddress()))	||
			((bIPv6SiteLocal) &&  (anIPv6Address.isSiteLocalAddress())) ||
			((bIPv6MultiCast) &&  (anIPv6Address.isMulticastAddress())) ||
			(((Inet6Address)anIPv6Address).isIPv4CompatibleAddress())	||
			isIPv4MappedIPv6Address((Inet6Address)anIPv6Address)		||	
			(anIPv6Address.isAnyLocalAddress())
		   )
		{
			return true;
		}
		
		return false;
	}
	
   /**
    * The loop stops at the first non-zero byte, so i reaches 10 only when bytes 0 to 9 are zero;
    * bytes 10 and 11 must then be 0xFF, which a signed byte holds as -1, giving the ::ffff:a.b.c.d
    * form.
    */
   private boolean isIPv4MappedIPv6Address(Inet6Address anIPv6Address)
   {
	   boolean isMappedAddress = false;
	   byte[] IPv6Address = anIPv6Address.getAddress();
	   int i;
	   final int NUM_BYTES = 10;
	   for(i=0; i<NUM_BYTES; i++)
	   {
		   if (IPv6Address[i] != (byte)0)
			   break;
	   }
	   
	   if (	(i == NUM_BYTES)				&&
			(IPv6Address[NUM_BYTES] == -1)		&&
			(IPv6Address[NUM_BYTES + 1] == -1)
	   )
	   		isMappedAddress = true;
	   
	   return isMappedAddress;
   }
	   
	/**
	 * Builds the last address of the range that keeps the top NoOfMostSigBits bits of the start:
	 * those bits are copied from the start and every later bit is one. With 128 the start is
	 * returned unchanged; with 0 the result is all ones.
	 */
	public static IPaddress initialiseIPv6EndAddress(IPaddress argStartIPAddress, int NoOfMostSigBits) throws IPAddressException
	{
		InetAddress binStartIPAddress = argStartIPAddress.getIPaddress();

		String strIPAddressTemp= "FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF";
 	    try {
		  InetAddress endAddress = InetAddress.getByName(strIPAddressTemp);
   		  byte[] TempIPv6StartaddressInBytes = binStartIPAddress.getAddress();

    	  byte[] IPAddressInBytes = endAddress.getAddress();
    	  
    	  int NoOfBitShifted = 0;
    	  
    	  int LoopCounter = 0;

    	  int NoOfByteToBeShift = NoOfMostSigBits/8;

    	  for (LoopCounter = 0; LoopCounter < NoOfByteToBeShift; LoopCounter++)
    	  	{
			  	  // On a byte, <<= 8 widens, shifts and casts back, leaving zero, so these lines
			  	  // clear the 0xFF byte and the OR then copies the start byte whole.
			  	  IPAddressInBytes[LoopCounter] <<= 8;
				  IPAddressInBytes[LoopCounter] >>>= 8;
				  IPAddressInBytes[LoopCounter] |= TempIPv6StartaddressInBytes[LoopCounter];
				  NoOfBitShifted += 8;
    	  }
    	  
 		  if (NoOfMostSigBits > NoOfBitShifted)
    	  {
    		   int IPAddressIninInt;
    		   
    		   if (IPAddressInBytes[LoopCounter] < 0)
				   IPAddressIninInt = 256 + IPAddressInBytes[LoopCounter];
 			   else
 				   IPAddressIninInt = (int) IPAddressInBytes[LoopCounter];
    		   
    		   // For r leftover bits, shifting the 0..255 value left by 24 + r and back unsigned
    		   // keeps only its low 8 - r bits. For /68, 8 bytes are copied, r = 4, 255 becomes
    		   // 0x0F, and OR with a start byte of 0x10 gives 0x1F; with bytes 9 to 15 left at
    		   // 0xFF, start 2001:db8:0:0:1000:: ends at 2001:db8:0:0:1fff:ffff:ffff:ffff.
    		   int FinalNoOfBitsToBeShifted = 32 - 8 + (NoOfMostSigBits - NoOfBitShifted);
    		   
    		   IPAddressIninInt <<= FinalNoOfBitsToBeShifted;
    		   IPAddressIninInt >>>= FinalNoOfBitsToBeShifted;
    		   
	   		   IPAddressInBytes[LoopCounter] = (byte)IPAddressIninInt;
    		   IPAddressInBytes[LoopCounter] |= TempIPv6StartaddressInBytes[LoopCounter];
    	  }
    	  
	  	  InetAddress newEndAddress = InetAddress.getByAddress(IPAddressInBytes);
	  	  IPaddress endIPAddress = new IPv6address(newEndAddress);
		  return endIPAddress;
		} catch (UnknownHostException exc) {
		      throw new IPAddressException(
			     7000,
			     MESSAGES.getFormattedMessage("exception.invalid.IPAddress",
			 	"IP  Address is :-" + strIPAddressTemp));
		}

	}
	/**
	 * True when every bit after the first NoOfMostSigBits is zero: the prefix bits are cleared
	 * with the same masking as initialiseIPv6EndAddress and the rest is compared with ::. For /64,
	 * 2001:db8::1 leaves ::1 and gives false, while 2001:db8:: gives true.
	 */
	public static boolean validateIPv6StartAddress(IPaddress argStartIPAddress, int NoOfMostSigBits) throws IPAddressException
	{
		InetAddress StartIPAddress = argStartIPAddress.getIPaddress();
		try 
		{
			String strIPAddressTemp= "0:0:0:0:0:0:0:0";
  	        InetAddress TempIPv6address = InetAddress.getByName(strIPAddressTemp);    	  

 		    byte[] StartIPAddressinBytes = StartIPAddress.getAddress();
	    	  
       	    int NoOfBitShifted = 0;
    	   
       	    int LoopCounter = 0;

    	    int NoOfByteToBeShift = NoOfMostSigBits/8;

    	    for (LoopCounter = 0; LoopCounter < NoOfByteToBeShift; LoopCounter++)
    	    {
       		    StartIPAddressinBytes[LoopCounter] <<= 8;
          	    StartIPAddressinBytes[LoopCounter] >>>= 8;
				NoOfBitShifted += 8;
    	    }
    	  
    	    if (NoOfMostSigBits > NoOfBitShifted)
    	    {
    		    int StartIPAddressinInt;
    		   
    		    if (StartIPAddressinBytes[LoopCounter] < 0)
    		    	StartIPAddressinInt = 256 + (int)StartIPAddressinBytes[LoopCounter];
 			    else
 				   StartIPAddressinInt = (int) StartIPAddressinBytes[LoopCounter];
    		   
    		    int FinalNoOfBitsToBeShifted = 32 - 8 + (NoOfMostSigBits - NoOfBitShifted);
    		   
    		    StartIPAddressinInt <<= FinalNoOfBitsToBeShifted;
    		    StartIPAddressinBytes[LoopCounter] = (byte)(StartIPAddressinInt >>> FinalNoOfBitsToBeShifted);
    	    }
    	  
    	    InetAddress StartIPAddressString = InetAddress.getByAddress(StartIPAddressinBytes);
    	 
    	    return(TempIPv6address.equals(StartIPAddressString));
		} catch (UnknownHostException exc) {
		      throw new IPAddressException("Unknown Host "); 
		}
	}
	
}
