package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.services.logger.Logger;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class has a set of utility functions required for this package
 * 
 */

public class SecretKeyUtility {

	/** The package name */
	private static final Package PACKAGE = SecretKeyAccessor.class.getPackage();
	/** The class name */
	private static final String CLASS = SecretKeyUtility.class.getName();
	/** The messages handler for the package */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/**
	 * Input Date format 
	 */
	public static final String DATE_FORMAT_MMDDYYY = "MM/dd/yyyy";

	/**
	 * getDateString - Returns the date String
	 * @param calDate - Date To get the String from whicn formatted string needs to be returned
	 * @throws SecretKeyNotValidException
	 */
	public static String getDateString(Calendar calDate) throws SecretKeyNotValidException {
		StringBuffer strbufRetValue = new StringBuffer();
		String strTemp = "";
		int iTemp = 0;
		try
		{
			iTemp = calDate.get( Calendar.MONTH ) + 1 ;

			if( iTemp < 10) {
				strTemp = "0" + iTemp;
			}
			else {
				strTemp = strTemp + iTemp ;
			}

			strbufRetValue.append( strTemp );
			strbufRetValue.append( "/" );

			strTemp = "";
			iTemp = calDate.get( Calendar.DAY_OF_MONTH );

			if( iTemp < 10) {
				strTemp = "0" + iTemp;
			}
			else {
				strTemp = strTemp + iTemp ;
			}
			strbufRetValue.append( strTemp );
			strbufRetValue.append( "/" );

			strbufRetValue.append( calDate.get( Calendar.YEAR ) );
		}
		catch(ArrayIndexOutOfBoundsException excArrayIOBE)
		{
			Logger LOG = Logger.getLogger(CLASS);
			LOG.error("getDateString: ", "Failed converting date to String", excArrayIOBE.toString() );
			throw new SecretKeyNotValidException(7014, MESSAGES.getMessage("exception.seckey.read") );
		}
		return(strbufRetValue.toString() );
	}

	/**
	 * getDate - genarate the date object from the String
	 * @param strDate date String value 
	 * @throws SecretKeyNotValidException
	 */
	public static Calendar getDate(String strDate)  throws SecretKeyNotValidException 
	{
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MMDDYYY);
			ParsePosition  pos = new ParsePosition ( 0 ) ;
			Date date = sdf.parse ( strDate.trim() , pos );
			Calendar tempCalendar = new GregorianCalendar () ;
			tempCalendar.setTime( date );
			return( tempCalendar ) ;
		} catch (NullPointerException npe ) {
			Logger LOG = Logger.getLogger(CLASS);
			LOG.error("getDate: ", "Failed converting string to date", npe.toString() );
			throw new SecretKeyNotValidException(7014, MESSAGES.getMessage("exception.seckey.read") );	
		}
	}
}
