import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.demo.AutopassJAPI;
import com.hp.autopassj.demo.AutopassJDemoConstants;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Scanner;

/**
 * This is a demonstration class which enable user to test all the Autopass API's.<br>
 * This is a command line application that accepts configuration properties file path, as a
 * command line argument to initiate the Autopass.
 * 
 */
public class AutopassJDemo 
{
	private String m_commanLineArguments[]= null;

	private String m_configFilePath 		= null;
	/**
	 * Each stays null when its option is absent from the command line. The -ls and -ss delays also
	 * stay null when given as the literal word null. All six are handed to AutopassJAPI unchanged.
	 */
	private String m_callback_datasource_object = null;
	private String m_scheduler_object			= null;
	private String m_scheduler_delay			= null;
	private String m_secretkey_scheduler_object = null;
	private String m_secretkey_scheduler_delay	= null;
	

	private HashMap<String, Object> m_properties	= new HashMap<String, Object>();
	private ArrayList<String> m_apiArgs = new ArrayList<String>();
	/**
	 * Filled only after the whole command line has parsed without error.
	 */
	private Hashtable<String, Integer> m_apiNames = null;
	/**
	 * Set when the last API line was empty or asked for help. runAutopassJ clears it once that
	 * help line has been handled.
	 */
	private boolean m_isHelp 					= false;

	private static final Package 	PACKAGE		= AutopassJAPI.class.getPackage();
	private static final MessageImpl	MESSAGES	= MessageFactory.getMessageSource(PACKAGE);

	
	/**
	 * @param argCommanLineArguments command line argument passed to this class
	 * @throws IllegalArgumentException if no arguments are passed or the arguments are invalid or incomplete
	 */
	public AutopassJDemo(String[] argCommanLineArguments)
			throws IllegalArgumentException
	{
		m_commanLineArguments = argCommanLineArguments;
		getArguments();
	}

	/**
	 * Each option consumes the values that follow it. -c and -cb take one value; -ls and -ss take
	 * two, the object and then the delay. Running past the end throws
	 * ArrayIndexOutOfBoundsException, which is rethrown below as IllegalArgumentException.
	 * Example: "-ls Obj null" sets the scheduler object and leaves its delay null.
	 */
	private void getArguments() 
	{
		int length = m_commanLineArguments.length;
		int i = 0;

		try 
		{
			// An empty argument array is rejected before the loop starts.
			if (length == i)
			{
				throw new IllegalArgumentException(
						MESSAGES.getMessage("exception.no.arg.supplied"));
			}
			while (i < length) 
			{
				String arg = m_commanLineArguments[i++];

				if (!arg.startsWith("-"))
				{				
					throw new IllegalArgumentException(
							MESSAGES.getFormattedMessage(
									"exception.illegal.argument", arg));
				}
				if (arg.equals("-c"))
				{
					m_configFilePath	= m_commanLineArguments[i++];
				}
				else if (arg.equals("-cb"))
				{
					m_callback_datasource_object	= m_commanLineArguments[i++];
				}
				else if (arg.equals("-ls"))
				{
					m_scheduler_object	= m_commanLineArguments[i++];
					// The word null means no delay. i is advanced after the test, so the delay
					// slot is consumed either way.
					if(!m_commanLineArguments[i].equals("null"))
					{
						m_scheduler_delay	= m_commanLineArguments[i];
					}					
					i++;					
				}
				else if (arg.equals("-ss"))
				{
					m_secretkey_scheduler_object	= m_commanLineArguments[i++];					
					if(!m_commanLineArguments[i].equals("null"))
					{
						m_secretkey_scheduler_delay	= m_commanLineArguments[i];
					}					
					i++;
				}
				else if (arg.equals("-help") || arg.equals("-h"))
				{
					AutopassJDemoConstants.printUsage();
					// Help ends the process at once, even when other options follow it.
					System.exit(AutopassJDemoConstants.SUCCESS);
				} 
				else
				{
					throw new IllegalArgumentException(
							MESSAGES.getFormattedMessage(
									"exception.unknown.argument", arg));
				}
			}
		} catch (ArrayIndexOutOfBoundsException notEnoughArgs) {
			throw new IllegalArgumentException(
					MESSAGES.getMessage("exception.arguments.not.enough"));
		}		
		m_apiNames = AutopassJDemoConstants.getAPINamesTable();
	}

	/**
	 * Splits on spaces and rejoins double-quoted runs into one argument, dropping the quotes.
	 * Example: the line open "a b" 3 gives [open, a b, 3]. Blank input prints a notice and returns
	 * an empty list.
	 */
	private ArrayList<String> getApiArguments(String argString) 
	{
		ArrayList<String> apiList = new ArrayList<String>();

		if (StringUtils.isNullOrWhitespace(argString)) 
		{
			System.out.println(MESSAGES.getMessage("info.api.not.found"));
		} 
		else 
		{

			ArrayList<String> arrayList = StringUtils.getTokens(argString, " ");

			int size = arrayList.size();
			int count = 0;
			try 
			{

				while (count < size) 
				{
					String api = arrayList.get(count);
					if (api.startsWith("\"") && api.endsWith("\"")) 
					{
						apiList.add(api.substring(1, api.length() - 1));
						count++;
					} 
					else if (api.startsWith("\"")) 
					{
						// join the tokens of a quoted argument up to the closing quote
						StringBuffer apiStr = new StringBuffer(api.substring(1));
						count++;
						// A quote that is never closed runs off the token list. The
						// IndexOutOfBoundsException is caught below, and no argument is returned.
						while (true) 
						{
							api = arrayList.get(count);
							if (api.endsWith("\""))
							{
								break;
							} 
							else 
							{
								apiStr.append(" ");
								apiStr.append(api);
								count++;
								continue;
							}
						}

						apiStr.append(" ");
						// The closing token is appended without its trailing quote.
						apiStr.append(api.substring(0, api.length() - 1));
						count++;
						apiList.add(apiStr.toString());
					} 
					else 
					{
						apiList.add(api);
						count++;
					}
				}

			} catch (IndexOutOfBoundsException exception) {
				exception.printStackTrace();
				apiList.clear();
			}

		}
		return apiList;
	}

	/**
	 * This method enable to retrieve properties pair value.
	 * 
	 * @param			argKey key representing property value to be retrieved
	 * @return			Object representing property value for supplied key. Can be null if no property pair is 
	 * 					found for supplied key.
	 */
	public Object getProperty(String argKey)
	{
		return Utilities.getProperty(m_properties, argKey);
	}

	/**
	 * This method add property pair to the {@link AutopassJDemo} API environment.
	 *  
	 * @param		argKey key which represent property
	 * @param		argObject value for the provided key
	 */
	public void setProperty(String argKey, Object argObject)
	{
		Utilities.putProperty(m_properties, argKey, argObject);
	}


	private ArrayList<String> parseAPIArguments(String argString) 
	{
		ArrayList<String> apiArgs = getApiArguments(argString);
		// Empty input or -h shows the API usage and leaves apiOption as it was.
		if (apiArgs.size() < 1 || apiArgs.get(0).equals("-h")) 
		{
			m_isHelp	= true;
			AutopassJDemoConstants.printAPIUsage();
		} 
		else if (apiArgs.get(0).equals("-gui"))
		{
			setProperty("apiOption", "-gui");
		} 
		else if (apiArgs.get(0).equals("-r"))
		{
			setProperty("apiOption", "-r");
		}
		else 
		{
			// Any other first word is taken as an API name and rewritten into the -r form, so
			// later steps see a single shape.
			apiArgs = createApiFromName(apiArgs);
			setProperty("apiOption", "-r");
		}
		return apiArgs;
	}

	public Hashtable<String, Integer> getApiNames()
	{
		return m_apiNames;
	}

	/**
	 * Example: [name, x, y] with name mapped to 5 becomes [-r, 5, x, y]. A name missing from the
	 * table puts -1 in the number slot.
	 */
	private ArrayList<String> createApiFromName(ArrayList<String> argApiArgs)
	{
		ArrayList<String> api	= new ArrayList<String>();
		int size 				= argApiArgs.size();
		int apiNumber			= -1;
		
		if(getApiNames().get(argApiArgs.get(0)) != null)
		{
			apiNumber = getApiNames().get(argApiArgs.get(0));
		}
		
		api.add("-r");
		api.add(Integer.toString(apiNumber));

		for(int i=1; i<size; i++)
		{			
			api.add(argApiArgs.get(i));
		}
		
		return api;
	}
	/**
	 * Get the API number of the corresponding API to be executed
	 * @param argString
	 * 		first word denoting the API to be executed and following words denoting the arguments
	 * 		required to execute the API.
	 * @return
	 * 		the API number to be executed, or -1 if it cannot be determined
	 */
	public int getApiNumber(String argString)
	{
		int apiNumber 	= -1;
		m_apiArgs		= parseAPIArguments(argString) ;
		String apiOption= (String) getProperty("apiOption");
		// apiOption is unset until the first successful parse, and that case yields -1.
		if (StringUtils.isNullOrWhitespace(apiOption))
		{
			apiNumber = -1;
		}
		else if (apiOption.equals("-r")) 
		{
			// -r needs a number after it, so a lone -r yields -1.
			if(m_apiArgs.size() < 2)
			{
				return apiNumber;
			}

			if (m_apiArgs.get(1) != null) 
			{
				apiNumber = StringUtils.getIntegerValue(m_apiArgs.get(1));
			}
		} 
		else if(m_isHelp)
		{
			// do nothing
		}
		else if(getApiNames().get(m_apiArgs.get(0)) != null)
		{
			apiNumber 	= getApiNames().get(m_apiArgs.get(0));
		}
		
		return apiNumber;
	}
	
	/**
	 * This method runs the application until the user quits it
	 * @throws AutopassJException thrown if error occurs while creating the API instance or exiting.
	 * @throws ParseException thrown by the final exit call.
	 */
	public void runAutopassJ() throws AutopassJException, ParseException
	{
		String	inputAPIString 			= "c";
		int	apiNumber				= -1;
		// The API instance is built once, before any input is read. If building it throws, the
		// exception leaves this method straight away.
		AutopassJAPI 	autopassJAPI	= getAPIInstance(m_configFilePath, m_callback_datasource_object,
					m_scheduler_object, m_scheduler_delay, m_secretkey_scheduler_object,m_secretkey_scheduler_delay);

		// One Scanner reads all of standard input, so no line it has buffered is lost.
		Scanner scanner					= new Scanner(System.in);
		do 
		{

			System.out.print(MESSAGES.getMessage("info.run.api"));
			// The end of standard input reads as null, which quits.
			inputAPIString = scanner.hasNextLine() ? scanner.nextLine().trim() : null;
			if(StringUtils.isNullOrWhitespace(inputAPIString))
			{
				inputAPIString = (inputAPIString == null) ? "quit" : "";
				// In a do-while, continue jumps to the loop condition. A blank line therefore
				// prompts again, and quit ends the loop.
				continue;
			}
			else if(inputAPIString.equalsIgnoreCase("quit"))
			{
				continue;
			}

			apiNumber 		= getApiNumber(inputAPIString);
			// A help request has printed the API usage already.
			if(m_isHelp)
			{
				m_isHelp = false;
				continue;
			}

			// -1 covers an unknown API name and a missing number after -r.
			if (apiNumber == -1)
			{
				System.out.println(MESSAGES.getFormattedMessage(
						"info.api.syntax.error", inputAPIString));
				AutopassJDemoConstants.printAPIUsage();
			} 
			else 
			{
				System.out.println(MESSAGES.getFormattedMessage(
						"info.executing.api", AutopassJDemoConstants.getAPIName(apiNumber)));
				try 
				{
					// API number 0 exits
					if (apiNumber == 0)
					{
						break;
					}
					// A failure in one API call is reported and the loop goes on to the next
					// prompt.
					autopassJAPI.executeAPI(apiNumber, m_apiArgs);	


				} 
				catch (AutopassJException exception) 
				{
					
					ErrorDetails errorDetails 	= exception.getAutopassJErrorDetails();
					if(MESSAGES.getMessage("exception.args.not.enough").equals(errorDetails.getCustomMessage()))
					{
						System.out.println("\n" + MESSAGES.getMessage("exception.param.missing"));
						AutopassJDemoConstants.printAPIUsage();
					}
					else
					{
						System.out.println("\n" + MESSAGES.getMessage("exception.in.call"));
						AutopassJDemoConstants.printException(errorDetails);
					}
					
				}catch (ParseException parseExc)
				{
					System.out.println(parseExc.getMessage());
				}
			}	
		}
		while (!inputAPIString.equalsIgnoreCase("quit"));

		// Both quit and API 0 leave the loop here, so API 0 runs once on the way out with the last
		// parsed arguments. Its exceptions go to the caller.
		autopassJAPI.executeAPI(0, m_apiArgs);

	}
	
	/**
	 * This method is used to initialise the autopass with the optional java implementations passed
	 * by the constuctor
	 * 
	 * @param argConfigFilePath name of configuration file
	 * @param argCallbackDataSourceobject name of callback DataSource object
	 * @param SchedulerObject name of DataSource Scheduler object
	 * @param argScheduler_delay delay for the DataSource Scheduler
	 * @param SecretKeySchedulerObject	name of SecretKey Scheduler object
	 * @param argSecretKeyScheduler_delay delay for the SecretKey Scheduler
	 * @return
	 * 		{@link AutopassJAPI}
	 * @throws AutopassJException thrown if error occurs while creating the API instance.
	 */

	public AutopassJAPI getAPIInstance(String argConfigFilePath, String argCallbackDataSourceobject,
			String SchedulerObject, String argScheduler_delay, String SecretKeySchedulerObject, String argSecretKeyScheduler_delay) throws AutopassJException
	{
		return new AutopassJAPI(argConfigFilePath, argCallbackDataSourceobject, SchedulerObject,
				argScheduler_delay, SecretKeySchedulerObject, argSecretKeyScheduler_delay);		
	}


	/**
	 * This method is called if user run the AutopassJDemo from command line with other java class implementation,
	 * using the -cb , -ls 
	 * @param args command line argument
	 */
	public static void main(String[] args) {
		try {
			// Argument errors from the constructor and from runAutopassJ both end up in the
			// IllegalArgumentException branch.
			new AutopassJDemo(args).runAutopassJ();
		} 
		catch (AutopassJException autopassJException) 
		{
			// The handler is shut down before the error details are printed. main then returns
			// without calling System.exit.
			AutopassJ.exitAutoPass();
			AutopassJDemoConstants.printException(autopassJException.getAutopassJErrorDetails());
		} 
		catch (IllegalArgumentException illegalArgumentException) 
		{
			System.out.println();
			System.out.println(illegalArgumentException.getMessage());
			AutopassJDemoConstants.printUsage();
			System.exit(AutopassJDemoConstants.FAILURE);
		}
		catch (ParseException parseExc)
		{
			System.out.println(parseExc.getMessage());
		}
	}
}
