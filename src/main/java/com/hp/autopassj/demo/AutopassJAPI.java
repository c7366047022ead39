/*
 * Reads a configuration and optional class names, builds a licensing context from them, and then
 * runs numbered license operations against it, each taking arguments in the shape of a command
 * line. The constructor loads the settings, creates the optional callback data source and the two
 * schedulers by reflection, and stores the resulting AutopassJ under its product definition path,
 * which becomes the current context. executeAPI looks up the current context on every call and
 * hands the argument list to one handler per API number. Each handler checks the list size
 * relative to m_apiArgReference, builds a Lock and a feature ID, version or date from fixed
 * positions, calls the AutopassJ instance and prints the result through MESSAGES. API 2 can add or
 * switch contexts for later calls, and API 3663 replays a file of such command lines through
 * executeAPI.
 */
package com.hp.autopassj.demo;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.pdf.ProductDefinitionConstants;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds a map of licensing contexts plus the key of the one in use; every public entry point after
 * construction works on the current one.
 */
public class AutopassJAPI
{

    /**
     * Key into m_productContextsMap for the context each executeAPI call uses; set to the product
     * definition path by init and to the given path by initAutopassJ.
     */
    private String                       m_productContext       = null;

    /**
     * Position of the API number inside an argument list; the API's own arguments start at
     * m_apiArgReference + 1. Every size check below is relative to it, e.g. with 1 a list of [x,
     * "6", featureID, version] has size 4 = m_apiArgReference + 3, the minimum reportLicense
     * accepts.
     */
    public int                   m_apiArgReference = 1;

    /**
     * One AutopassJ per distinct product context key; a repeated key in initAutopassJ reuses the
     * stored instance, and entries are only added or replaced, never removed here.
     */
    private HashMap<String, AutopassJ> m_productContextsMap;

    private static final Package PACKAGE = AutopassJAPI.class.getPackage();
    /**
     * Message source for this package; the text of "exception.args.not.enough" is also what
     * runAllAPI compares against to tell usage errors from other failures.
     */
    public static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    

    /**
     * The map is created before init runs because init ends with setContext, which writes into it.
     */
    public AutopassJAPI(String argConfigFilePath, String argCallbackDataSourceobject, String argScheduler_object,
            String argScheduler_delay, String argSecretKeyScheduler_object, String argSecretKeyScheduler_delay)
            throws AutopassJException
    {
        m_productContextsMap = new HashMap<String, AutopassJ>();
        init(argConfigFilePath, argCallbackDataSourceobject, argScheduler_object, argScheduler_delay,
                argSecretKeyScheduler_object, argSecretKeyScheduler_delay);
    }

    /**
     * Each of the three class names is optional: a null name leaves that object null and it
     * reaches the AutopassJ constructor as null. A non-null name must load, have an accessible
     * no-argument constructor and implement the expected interface, or construction fails with an
     * AutopassJException.
     */
    private void init(String argConfigFilePath, String argCallbackDataSourceObject, String SchedulerOblect,
            String argScheduler_delay, String SecretKeySchedulerObject, String argSecretKeyScheduler_delay)
            throws AutopassJException
    {
        // The properties are handed unchanged to the AutopassJ constructor at the end of init.
        Properties theProperties = Utilities.getProperties(argConfigFilePath);
        Class CallBackDataSourceClass = null;
        LicenseDataSource CallBackDataSourceObj = null;
        
        if (argCallbackDataSourceObject != null)
        {
            try
            {
                // get callback data source class
                CallBackDataSourceClass = Class.forName(argCallbackDataSourceObject);
            }
            catch (ClassNotFoundException e)
            {
                System.out.println("The  call back data source class '" + argCallbackDataSourceObject
                        + "' not found.");
                // A missing callback class is reported on standard output and then as error 5801;
                // the same code is used for an instantiation failure, so only the message tells
                // the two apart.
                throw new AutopassJException(5801, "Product's  call back data source class not found");
            }
            // instantiate callback data source class
            try
            {
                // newInstance needs a public no-argument constructor; a class that does not
                // implement LicenseDataSource fails the cast, and that ClassCastException lands in
                // the same catch as a constructor failure.
                CallBackDataSourceObj = (LicenseDataSource) CallBackDataSourceClass.newInstance();
            }
            catch (Exception e)
            {
                System.out.println("The call back data source class  instantiation failed.");
                throw new AutopassJException(5801, "Product's call back data source class  instantiation failed");
            }
        }
        
        Class DataSourceSchedulerClass = null;
        LicenseDataSourceScheduler DataSourceSchedulerObj = null;
        if (SchedulerOblect != null)
        {
            try
            {
               // get  Data Soruce Scheduler  Handler class
               DataSourceSchedulerClass = Class.forName(SchedulerOblect);
            }
            catch (ClassNotFoundException e)
            {
                // Missing scheduler class maps to error 5809, shared with the instantiation
                // failure below.
                System.out.println("The license data source scheduler class '" + SchedulerOblect + "' not found.");
                throw new AutopassJException(5809, "product's license data source scheduler class not found.");
             }
             // instantiate Data Soruce Scheduler  Handler class
             try
             {
               DataSourceSchedulerObj = (LicenseDataSourceScheduler) DataSourceSchedulerClass.newInstance();
               // A given delay string is parsed with StringUtils.getLongValue; null falls back to
               // the library default. Any exception from parsing or setting the delay is caught
               // below and reported as an instantiation failure with code 5809.
               if (argScheduler_delay != null)
               {
                    DataSourceSchedulerObj.setLicenseSchedulerDelay(StringUtils.getLongValue(argScheduler_delay));
               }
               else
               {
                   DataSourceSchedulerObj.setLicenseSchedulerDelay(DefaultValues.getLicenseStoreSchedulerDefaultDelay());
               }
           
             }
             catch (Exception e)
             {
                   System.out.println("Product's license data source scheduler class instantiation failed.");
                   throw new AutopassJException(5809, "Product's license data source scheduler class instantiation failed.");
             }
        }
        
        
        Class SecretKeySchedulerClass = null;
        SecretKeyScheduler SecretKeySchedulerObj = null;
        if (SecretKeySchedulerObject != null)
        {
            try
            {
               // get  Secret key  Scheduler class
               SecretKeySchedulerClass = Class.forName(SecretKeySchedulerObject);
            }
            catch (ClassNotFoundException e)
            {
                // Missing secret key scheduler class maps to error 5810, shared with the
                // instantiation failure below.
                System.out.println("The  secret key  scheduler class '" + SecretKeySchedulerObject + "' not found.");
                throw new AutopassJException(5810, "product's secret key  scheduler class not found.");
             }
             // instantiate Secret key  Scheduler  class
             try
             {
               SecretKeySchedulerObj = (SecretKeyScheduler) SecretKeySchedulerClass.newInstance();
               // Same delay rule as the license scheduler: null uses the secret key default, and a
               // parse or setter exception surfaces as code 5810.
               if (argSecretKeyScheduler_delay != null)
               {
                    SecretKeySchedulerObj.setSecretKeySchedulerDelay(StringUtils.getLongValue(argSecretKeyScheduler_delay));
               }
               else
               {
                   SecretKeySchedulerObj.setSecretKeySchedulerDelay(DefaultValues.getSecretKeyStoreSchedulerDefaultDelay());
               }
           
             }
             catch (Exception e)
             {
                   System.out.println("The secret key  scheduler class instantiation failed.");
                   throw new AutopassJException(5810, "Products's secret key scheduler class instantiation failed.");
             }
        }
        
        // Any of the three objects may be null here; the instance's product definition path
        // becomes both the map key and the current context, so executeAPI can find it right after
        // construction.
        AutopassJ autopassJ = new AutopassJ(theProperties,CallBackDataSourceObj,DataSourceSchedulerObj,SecretKeySchedulerObj);
        m_productContext = autopassJ.getProductDefinitionPath();
        setContext(m_productContext, autopassJ);
    }

    /**
     * HashMap.put replaces an existing entry with the same key, so the last instance stored for a
     * path wins.
     */
    private void setContext(String argProductContext, AutopassJ argAutopassJ)
    {
        m_productContextsMap.put(argProductContext, argAutopassJ);
    }

    /**
     * Returns null for a key that was never stored.
     */
    private AutopassJ getContext(String argproductContext)
    {
        return m_productContextsMap.get(argproductContext);
    }

    /**
     * Dispatches one API number to its handler with the whole argument list, including the entries
     * before the API's own arguments. The context is fetched before the switch, so a context
     * switch made by API 2 takes effect from the next call on.
     */
    public void executeAPI(int argApiNumber, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
    {
        AutopassJ autopassJ = getContext(m_productContext);
        // 0 (exit) and -1 (what runAllAPI uses for a line with no API token) skip the context
        // banner; every other number prints the current path first, which needs a non-null
        // context.
        if (argApiNumber != -1 && argApiNumber != 0)
        {
            System.out.println(MESSAGES.getFormattedMessage("info.product.context", autopassJ.getProductDefinitionPath()));
        }
        switch (argApiNumber)
        {
        // initAutopassJ does not use the looked-up instance; it may replace m_productContext for
        // later calls.
        case 2:
            // 2 Init Autopassj
            initAutopassJ(argApiArgs);
            break;
        case 3:
            // 3 getLicenseStatus
            getLicenseStatus(autopassJ, argApiArgs);
            break;
        case 4:
            // 4 getLicenceStatusDetail
            getLicenseStatusDetail(autopassJ, argApiArgs);
            break;
        case 5:
            // 5 getLicenseStatusDetailSet
            getLicenseStatusDetailSet(autopassJ, argApiArgs);
            break;
        case 6:
            // 6 reportLicense
            reportLicense(autopassJ, argApiArgs);
            break;
        case 7:
            // 7 reportLicenseSet
            reportLicenseSet(autopassJ, argApiArgs);
            break;
        case 8:
            // 8 removeLicense
            removeLicense(autopassJ, argApiArgs);
            break;
        case 9:
            // 9 removeLicenseSet
            removeLicenseSet(autopassJ, argApiArgs);
            break;
        case 10:
            // 10 installLicense
            installLicense(autopassJ, argApiArgs);
            break;
        case 11:
            // launch standalone UI
            launchUI(autopassJ, argApiArgs);
            break;
        case 12:
            // backupLicense
            backupLicense(autopassJ, argApiArgs);
            break;
        case 13:
            // getLicenseDetailForDate
            getLicenseDetailForDate(autopassJ, argApiArgs);
            break;
        case 14:
            // 14 getExplicitFeaturesList
            getExplicitFeaturesList(autopassJ);
            break;
        case 15:
            // 15 productFeature canRun
            productFeatureCanRun(autopassJ, argApiArgs);
            break;
        case 16:
            // 16 productFeature isExist
            productFeatureIsExist(autopassJ, argApiArgs);
            break;
        case 17:
            // 17 productFeature isExpired
            productFeatureIsExpired(autopassJ, argApiArgs);
            break;
        case 18:
            // 18 productFeature isValidNode
            productFeatureIsValidNode(autopassJ, argApiArgs);
            break;
        case 19:
            // 19 productFeature isBeforeStartDate
            productFeatureIsBeforeStartDate(autopassJ, argApiArgs);
            break;
        case 20:
            // 20 productFeature isOverriden
            productFeatureIsOveridden(autopassJ, argApiArgs);
            break;
        case 21:
            // 21 addLicenses
            addLicenses(autopassJ, argApiArgs);
            break;    
        // Instant-on installation takes no arguments beyond the API number.
        case 1104:
            // 1104 Install Instant-On license
            installInstantOn(autopassJ);
            break;
        // Replays a file of command lines; each line comes back through this method.
        case 3663:
            // RUN-ALL API
            runAllAPI(autopassJ, argApiArgs);
            break;
        // Exit calls the static AutopassJ.exitAutoPass, so it does not depend on which context is
        // current.
        case 0:
            // EXIT Autopass.
            exitAutoPass(autopassJ);
            System.out.println(MESSAGES.getMessage("info.exited.successfully"));
            break;
        // Unknown numbers, including -1, only print a not-found message and throw nothing.
        default:
            System.out.println("\n" + MESSAGES.getMessage("info.api.not.found"));
            break;
        }
    }

    /**
     * Needs the path of a command file at m_apiArgReference + 1, so at least 3 entries with a
     * reference of 1. Lines are executed in file order and an AutopassJException from one line is
     * printed and the loop moves on; a ParseException from a date argument is not caught and ends
     * the whole run.
     */
    private void runAllAPI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException,
            ParseException
    {
        int argsSize = argApiArgs.size();
        String apiFile = null;
        if (argsSize >= (m_apiArgReference + 2))
        {
            apiFile = getValue(argApiArgs, (m_apiArgReference + 1));
            ArrayList<String> apiListFromFile = readPropertiesFile(apiFile);
            // An empty list comes from a file with only comments or blank lines and also from a
            // read error, because readPropertiesFile swallows it; both end here with the file name
            // in the message.
            if (apiListFromFile.isEmpty())
            {
                throw new AutopassJException(MESSAGES.getFormattedMessage("exception.no.api.found", apiFile));
            }
            int size = apiListFromFile.size();
            String api = null;
            int apiNumber = -1;
            for (int i = 0; i < size; i++)
            {
                // Each file line is split on single spaces and laid out like a command line. Token
                // 1 holds the API number and the rest are its arguments, so the whole token list
                // is passed on unchanged. A line with fewer than two tokens gets -1, which is no API.
                api = getValue(apiListFromFile, i);
                ArrayList<String> tokens = StringUtils.getTokens(api, " ");
                apiNumber = (tokens.size() > 1) ? StringUtils.getIntegerValue(tokens.get(1)) : -1;
                System.out.println(MESSAGES.getFormattedMessage("info.executing.api", AutopassJDemoConstants.getAPIName(apiNumber)));
                try
                {
                    // Recursive call: a line for API 2 switches the context for the lines after
                    // it, and a line for 3663 runs another command file before this loop
                    // continues.
                    executeAPI(apiNumber, tokens);
                }
                catch (AutopassJException autopassJException)
                {
                    ErrorDetails errorDetails = autopassJException.getAutopassJErrorDetails();
                    // Usage errors are recognised only by their custom message text equalling the
                    // "exception.args.not.enough" message; those print the usage table, everything
                    // else prints the error details.
                    if (MESSAGES.getMessage("exception.args.not.enough").equals(errorDetails.getCustomMessage()))
                    {
                        System.out.println(MESSAGES.getMessage("exception.param.missing"));
                        AutopassJDemoConstants.printAPIUsage();
                    }
                    else
                    {
                        System.out.println(MESSAGES.getMessage("exception.in.call"));
                        AutopassJDemoConstants.printException(errorDetails);
                    }
                }
            }
        }
        else
        {
            // Fewer than three entries means no command file was given.
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

    }

    private void exitAutoPass(AutopassJ argAutopassJ) throws AutopassJException
    {
        AutopassJ.exitAutoPass();
    }

    /**
     * Installs the instant-on license on the current context and prints a fixed confirmation.
     */
    private void installInstantOn(AutopassJ argAutopassJ) throws AutopassJException
    {
        argAutopassJ.installInstantOnLicense();
        System.out.println(MESSAGES.getMessage("info.installed.io"));
    }

    /**
     * Takes the backup file at m_apiArgReference + 1 and an optional integer flag at
     * m_apiArgReference + 2.
     */
    private void backupLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        String backUpFile = null;
        if (argsSize >= (m_apiArgReference + 2))
        {
            backUpFile = getValue(argApiArgs, (m_apiArgReference + 1));
            int append = 0; // default false
            if (argsSize >= (m_apiArgReference + 3))
            {
                append = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 2)));
            }
            // The second argument is (append != 1): no flag gives append 0 and passes true, a flag
            // of 1 passes false, and any other number also passes true.
            argAutopassJ.backUpLicenseFile(backUpFile, (append != 1));
            System.out.println(MESSAGES.getMessage("info.backup.license"));
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * License file at m_apiArgReference + 1, optional validation flag after it; only the value 1
     * passes true, so an absent flag or any other number passes false. The returned count is
     * printed.
     */
    private void installLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        String passwordFile = null;
        if (argsSize >= (m_apiArgReference + 2))
        {
            passwordFile = getValue(argApiArgs, (m_apiArgReference + 1));
            int validation = 0; // default false
            if (argsSize >= (m_apiArgReference + 3))
            {
                validation = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 2)));
            }
            int licenseCount = argAutopassJ.addLicenseFromFile(passwordFile, (validation == 1));
            System.out.println(MESSAGES.getFormattedMessage("info.installed.license", licenseCount));
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }
    
    /**
     * Same arguments as installLicense, but the call returns an AddLicenseResult, so the counts of
     * added and rejected licenses are printed, followed by each rejected entry's key with the
     * error and custom messages of the exception stored for it.
     */
    private void addLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        String passwordFile = null;
        if (argsSize >= (m_apiArgReference + 2))
        {
            passwordFile = getValue(argApiArgs, (m_apiArgReference + 1));
            int validation = 0; // default false
            if (argsSize >= (m_apiArgReference + 3))
            {
                validation = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 2)));
            }
            AddLicenseResult addLicenseResultObj = argAutopassJ.addLicenses(passwordFile, (validation == 1));
            System.out.println(MESSAGES.getFormattedMessage("info.installed.license", addLicenseResultObj.getNoOfLicensesAdded()));
            System.out.println(MESSAGES.getFormattedMessage("info.license.could.not.installed", addLicenseResultObj.getNoOfLicensesNotAdded()));
            for(Map.Entry<String, AutopassJException> entry   : addLicenseResultObj.getNotAddedLicenseList().entrySet())
            {
             System.out.println('\n' + entry.getKey());
             System.out.println(entry.getValue().getAutopassJErrorDetails().getErrorMessage());
             System.out.println(entry.getValue().getAutopassJErrorDetails().getCustomMessage());
            }
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Prints a fixed hint and calls nothing on the AutopassJ instance.
     */
    public void launchUI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        System.out.println("\nUse AutpassJUIDemo to invoke GUI.\n");
    }

    /**
     * Arguments: feature ID, version, an optional node type and value pair, then an optional
     * expired flag. With a reference of 1 the sizes 4, 6, 7 and above are accepted and 5 is
     * rejected, since a node type without its value cannot fill the lock.
     */
    private void reportLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 3) && argsSize != (m_apiArgReference + 4))
        {
            Lock lock = new Lock();
            boolean includeExpiredPasswords = false;

            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            // From 6 entries on, indices 4 and 5 give the node type and value stored in the lock.
            if (argsSize >= (m_apiArgReference + 5))
            {
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 3)));
                String nodeValue = getValue(argApiArgs, (m_apiArgReference + 4));
                lock.putValue(nodeType, nodeValue);
            }

            // The expired flag at index 6 is read only when the size is exactly 7; an 8-entry list
            // leaves expired passwords excluded, and only a flag of 1 includes them.
            if (argsSize == (m_apiArgReference + 6))
            {
                int expiredFlag = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 5)));
                includeExpiredPasswords = (expiredFlag == 1);
            }

            ArrayList<License> licenseList = argAutopassJ.reportLicense(lock, includeExpiredPasswords, featureID,
                    featureVersion);
            printLicenses(licenseList);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same pattern as reportLicense without the feature ID and version: with a reference of 1 the
     * sizes 2, 4, 5 and above are accepted and 3 (a lone node type) is rejected.
     */
    private void reportLicenseSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 1) && argsSize != (m_apiArgReference + 2))
        {
            Lock lock = new Lock();
            boolean includeExpiredPasswords = false;

            // From 4 entries on, indices 2 and 3 fill the lock; with 2 entries the lock stays
            // empty.
            if (argsSize >= (m_apiArgReference + 3))
            {
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
                String nodeValue = getValue(argApiArgs, (m_apiArgReference + 2));
                lock.putValue(nodeType, nodeValue);
            }

            // The flag at index 4 counts only when the size is exactly 5, and only the value 1
            // includes expired passwords.
            if (argsSize == (m_apiArgReference + 4))
            {
                int expiredFlag = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 3)));
                includeExpiredPasswords = (expiredFlag == 1);
            }

            ArrayList<License> licenseList = argAutopassJ.reportLicenseSet(lock, includeExpiredPasswords);
            printLicenses(licenseList);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Feature ID and version are required; with a reference of 1 the sizes 4 and 6 and above are
     * accepted and 5 is rejected. The licenses returned by removeLicense are printed.
     */
    private void removeLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 3) && argsSize != (m_apiArgReference + 4))
        {
            Lock lock = new Lock();

            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            // The lock is filled from m_apiArgReference + 5 entries on; later entries are ignored.
            if (argsSize >= (m_apiArgReference + 5))
            {
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 3)));
                String nodeValue = getValue(argApiArgs, (m_apiArgReference + 4));
                lock.putValue(nodeType, nodeValue);
            }

            ArrayList<License> licenseList = argAutopassJ.removeLicense(lock, featureID, featureVersion);
            printLicenses(licenseList);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * The lock, empty when no pair was given, goes to removeLicenseSet and the returned list is
     * printed.
     */
    private void removeLicenseSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        // Either no arguments after the API number or a node type and value pair. From
        // m_apiArgReference + 3 entries on the pair fills the lock; later entries are ignored.
        if (argsSize == (m_apiArgReference + 1) || argsSize >= (m_apiArgReference + 3))
        {
            Lock lock = new Lock();
            if (argsSize >= (m_apiArgReference + 3))
            {
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
                String nodeValue = getValue(argApiArgs, (m_apiArgReference + 2));
                lock.putValue(nodeType, nodeValue);
            }

            ArrayList<License> licenseList = argAutopassJ.removeLicenseSet(lock);
            printLicenses(licenseList);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same size and lock rules as removeLicenseSet; the flag passed to getLicenseDetailSet is
     * always false, so no argument can change it.
     */
    private void getLicenseStatusDetailSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs)
            throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        if (argsSize == (m_apiArgReference + 1) || argsSize >= (m_apiArgReference + 3))
        {
            Lock lock = new Lock();
            if (argsSize >= (m_apiArgReference + 3))
            {
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
                String nodeValue = getValue(argApiArgs, (m_apiArgReference + 2));
                lock.putValue(nodeType, nodeValue);
            }

            ArrayList<License> licenseList = argAutopassJ.getLicenseDetailSet(lock, false);
            printLicenses(licenseList);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same argument layout and size rule as removeLicense, with the results of getLicenseDetail
     * printed.
     */
    private void getLicenseStatusDetail(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 3) && argsSize != (m_apiArgReference + 4))
        {
            Lock lock = new Lock();

            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            // The lock is filled from m_apiArgReference + 5 entries on; later entries are ignored.
            if (argsSize >= (m_apiArgReference + 5))
            {
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 3)));
                String nodeValue = getValue(argApiArgs, (m_apiArgReference + 4));
                lock.putValue(nodeType, nodeValue);
            }

            ArrayList<License> licenseList = argAutopassJ.getLicenseDetail(lock, featureID, featureVersion);
            printLicenses(licenseList);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * An empty list prints the no-license message and the loop then prints nothing; a null list
     * would throw NullPointerException at the size check.
     */
    private void printLicenses(ArrayList<License> argLicenseList)
    {
        if (argLicenseList.size() == 0)
        {
            System.out.println(MESSAGES.getMessage("info.no.license.found"));
        }
        for (License license : argLicenseList)
        {
            AutopassJDemoConstants.printLicenseObject(license);
        }
    }

    /**
     * Unlike the detail handlers, getLicenseStatus returns one License, which is printed on its
     * own without going through printLicenses.
     */
    private void getLicenseStatus(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        int argsSize = argApiArgs.size();
        // Same size rule as removeLicenseSet; the lock is set from m_apiArgReference + 3 entries
        // on.
        if (argsSize == (m_apiArgReference + 1) || argsSize >= (m_apiArgReference + 3))
        {
            Lock lock = new Lock();
            if (argsSize >= (m_apiArgReference + 3))
            {
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
                String nodeValue = getValue(argApiArgs, (m_apiArgReference + 2));
                lock.putValue(nodeType, nodeValue);
            }

            License license = argAutopassJ.getLicenseStatus(lock);
            AutopassJDemoConstants.printLicenseObject(license);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Prints each feature key with its list of strings, each entry starting on a new line via
     * print, so the output has no trailing newline.
     */
    private void getExplicitFeaturesList(AutopassJ argAutopassJ) throws AutopassJException
    {
        HashMap<Integer, ArrayList<String>> explicitFeatures = argAutopassJ.getExplicitFeaturesList();
        // AutopassJ returns null when the product definition has no explicit feature.
        if (explicitFeatures == null || explicitFeatures.size() == 0)
        {
            System.out.println(MESSAGES.getMessage("info.no.features.found"));
            return;
        }

        System.out.println(MESSAGES.getMessage("info.features.found.are"));
        for (int key : explicitFeatures.keySet())
        {
            System.out.print("\n" + key + ": " + explicitFeatures.get(key));
        }
    }

    /**
     * The date at m_apiArgReference + 3 is parsed before the lock is filled, so a malformed date
     * throws ParseException to the caller without any license lookup.
     */
    private void getLicenseDetailForDate(AutopassJ argAutopassJ, ArrayList<String> argApiArgs)
            throws AutopassJException, ParseException
    {
	int argsSize = argApiArgs.size();
        // Feature ID, version and date are required; a node type and value pair may follow. With a
        // reference of 1 the valid sizes are 5 and 7 and up, and from size 7 on the pair fills the
        // lock. Size 6 is rejected.
        if (argsSize >= (m_apiArgReference + 4) && argsSize != (m_apiArgReference + 5))
        {
            Lock lock = new Lock();
            
	    int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            String strDate = getValue(argApiArgs, (m_apiArgReference + 3));
	    // Pattern is month, day, four-digit year; a fresh SimpleDateFormat is lenient, so an
	    // out-of-range month such as 13 rolls into the next year instead of failing.
	    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);
	    
	    if (argsSize >= (m_apiArgReference + 6))
	    {
              int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 4)));
              String nodeValue = getValue(argApiArgs, (m_apiArgReference + 5));
              lock.putValue(nodeType, nodeValue);
            }

            ArrayList<License> licenseList = argAutopassJ.getLicenseDetail(lock,featureID, featureVersion,argDate);
	    printLicenses(licenseList);
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        
    }

    /**
     * Same argument layout, size rule and date parsing as getLicenseDetailForDate; the
     * ProductFeature built for the lock, feature, version and date is asked canRun and the boolean
     * is printed through "info.result".
     */
    private void productFeatureCanRun(AutopassJ argAutopassJ, ArrayList<String> argApiArgs)
            throws AutopassJException, ParseException
    {
int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 4) && argsSize != (m_apiArgReference + 5))
        {
            Lock lock = new Lock();
            
	     int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            String strDate = getValue(argApiArgs, (m_apiArgReference + 3));
	    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);
	    
	    if (argsSize >= (m_apiArgReference + 6))
	    {
              int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 4)));
              String nodeValue = getValue(argApiArgs, (m_apiArgReference + 5));
              lock.putValue(nodeType, nodeValue);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock,featureID, featureVersion,argDate);
	    boolean canRun = prodFtr.canRun();
	    if(canRun)
            {
              System.out.println(MESSAGES.getFormattedMessage("info.result", canRun));
	    } else {
	      System.out.println(MESSAGES.getFormattedMessage("info.result", canRun));
	    }
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same argument handling as productFeatureCanRun; prints the ProductFeature's isExist result.
     */
    private void productFeatureIsExist(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
    {
int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 4) && argsSize != (m_apiArgReference + 5))
        {
            Lock lock = new Lock();
            
	     int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            String strDate = getValue(argApiArgs, (m_apiArgReference + 3));
	    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);
	    
	    if (argsSize >= (m_apiArgReference + 6))
	    {
              int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 4)));
              String nodeValue = getValue(argApiArgs, (m_apiArgReference + 5));
              lock.putValue(nodeType, nodeValue);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock,featureID, featureVersion,argDate);
	    boolean isExist = prodFtr.isExist();
	    if(isExist)
            {
              System.out.println(MESSAGES.getFormattedMessage("info.result", isExist));
	    } else {
	      System.out.println(MESSAGES.getFormattedMessage("info.result", isExist));
	    }
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same argument handling as productFeatureCanRun; prints the ProductFeature's isExpired
     * result.
     */
    private void productFeatureIsExpired(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
    {
int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 4) && argsSize != (m_apiArgReference + 5))
        {
            Lock lock = new Lock();
            
	     int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            String strDate = getValue(argApiArgs, (m_apiArgReference + 3));
	    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);
	    
	    if (argsSize >= (m_apiArgReference + 6))
	    {
              int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 4)));
              String nodeValue = getValue(argApiArgs, (m_apiArgReference + 5));
              lock.putValue(nodeType, nodeValue);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock,featureID, featureVersion,argDate);
	    boolean isExpired = prodFtr.isExpired();
	    if(isExpired)
            {
              System.out.println(MESSAGES.getFormattedMessage("info.result", isExpired));
	    } else {
	      System.out.println(MESSAGES.getFormattedMessage("info.result", isExpired));
	    }
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same argument handling as productFeatureCanRun; prints the ProductFeature's isValidNode
     * result, for which the optional node pair at indices 4 and 5 supplies the lock.
     */
    private void productFeatureIsValidNode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs)
            throws AutopassJException, ParseException
    {
int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 4) && argsSize != (m_apiArgReference + 5))
        {
            Lock lock = new Lock();
            
	     int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            String strDate = getValue(argApiArgs, (m_apiArgReference + 3));
	    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);
	    
	    if (argsSize >= (m_apiArgReference + 6))
	    {
              int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 4)));
              String nodeValue = getValue(argApiArgs, (m_apiArgReference + 5));
              lock.putValue(nodeType, nodeValue);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock,featureID, featureVersion,argDate);
	    boolean isValidNode = prodFtr.isValidNode();
	    if(isValidNode)
            {
              System.out.println(MESSAGES.getFormattedMessage("info.result", isValidNode));
	    } else {
	      System.out.println(MESSAGES.getFormattedMessage("info.result", isValidNode));
	    }
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same argument handling as productFeatureCanRun; prints the ProductFeature's
     * isBeforeStartDate result for the parsed date.
     */
    private void productFeatureIsBeforeStartDate(AutopassJ argAutopassJ, ArrayList<String> argApiArgs)
            throws AutopassJException, ParseException
    {
int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 4) && argsSize != (m_apiArgReference + 5))
        {
            Lock lock = new Lock();
            
	     int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            String strDate = getValue(argApiArgs, (m_apiArgReference + 3));
	    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);
	    
	    if (argsSize >= (m_apiArgReference + 6))
	    {
              int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 4)));
              String nodeValue = getValue(argApiArgs, (m_apiArgReference + 5));
              lock.putValue(nodeType, nodeValue);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock,featureID, featureVersion,argDate);
	    boolean isBeforeStDt = prodFtr.isBeforeStartDate();
	    if(isBeforeStDt)
            {
              System.out.println(MESSAGES.getFormattedMessage("info.result", isBeforeStDt));
	    } else {
	      System.out.println(MESSAGES.getFormattedMessage("info.result", isBeforeStDt));
	    }
        }
        else
        {
          throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Same argument handling as productFeatureCanRun; prints the ProductFeature's isOveridden
     * result.
     */
    private void productFeatureIsOveridden(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
    {
int argsSize = argApiArgs.size();
        if (argsSize >= (m_apiArgReference + 4) && argsSize != (m_apiArgReference + 5))
        {
            Lock lock = new Lock();
            
	     int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 1)));
            String featureVersion = getValue(argApiArgs, (m_apiArgReference + 2));
            String strDate = getValue(argApiArgs, (m_apiArgReference + 3));
	    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);
	    
	    if (argsSize >= (m_apiArgReference + 6))
	    {
              int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, (m_apiArgReference + 4)));
              String nodeValue = getValue(argApiArgs, (m_apiArgReference + 5));
              lock.putValue(nodeType, nodeValue);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock,featureID, featureVersion,argDate);
	    boolean isOverridden = prodFtr.isOveridden();
	    if(isOverridden)
            {
              System.out.println(MESSAGES.getFormattedMessage("info.result", isOverridden));
	    } else {
	      System.out.println(MESSAGES.getFormattedMessage("info.result", isOverridden));
	    }
        }
        else
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Selects the context for later calls. The product definition path comes from
     * m_apiArgReference + 1 and an optional mode number from the entry after it, defaulting to "1"
     * (text).
     */
    private void initAutopassJ(ArrayList<String> argApiArgs) throws AutopassJException
    {

        int argsSize = argApiArgs.size();
        String productDefinitionMode = "1"; // default for text file

        // With a reference of 1, a size of 2 or less means the path is missing.
        if (argsSize <= (m_apiArgReference + 1))
        {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        if (argsSize >= (m_apiArgReference + 3))
        {
            productDefinitionMode = getValue(argApiArgs, (m_apiArgReference + 2));
        }
        String productContext = getValue(argApiArgs, (m_apiArgReference + 1));
        // The mode number is turned into a mode name here, before the lookup, even though an
        // existing context ignores it.
        productDefinitionMode = getProductDefinitionMode(productDefinitionMode);

        // A path already in the map is reused as stored, so a second call with a different mode
        // does not rebuild it. A new context gets only the data source type and file path
        // properties, and no callback data source or schedulers.
        if (!m_productContextsMap.containsKey(productContext))
        {
            Properties properties = new Properties();
            properties.setProperty("autopassj.pd.datasource.type", productDefinitionMode);
            properties.setProperty("autopassj.pd.file.path", productContext);
            setContext(productContext, new AutopassJ(properties, null, null, null));
        }
        // Set for both new and existing keys, so every later executeAPI call runs against this
        // path's instance.
        m_productContext = productContext;
        System.out.println(MESSAGES.getFormattedMessage("info.product.context.set", m_productContext));
    }

    /**
     * Maps 1, 2 and 3 to the Text, XML and DB mode names; any other number keeps the library's
     * default mode. The returned string is stored as the data source type property.
     */
    private String getProductDefinitionMode(String argMode)
    {
        String productDefinitionMode = DefaultValues.getDefaultProductDefinitionMode();
        int mode = StringUtils.getIntegerValue(argMode);

        if (mode == 1)
        {
            productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.Text.name();
        }
        else if (mode == 2)
        {
            productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.XML.name();
        }
        else if (mode == 3)
        {
            productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.DB.name();
        }
        return productDefinitionMode;
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException past the end, which is why each handler
     * checks the size before reading a position; the value is trimmed, so padding around a token
     * is dropped.
     */
    public String getValue(ArrayList<String> argApiArgs, int argIndex)
    {
        return argApiArgs.get(argIndex).trim();
    }

    /**
     * Returns the command lines of a file in order, with the platform default charset. Any
     * exception while opening or reading prints a message and returns the lines gathered so far,
     * which may be none.
     */
    private ArrayList<String> readPropertiesFile(String argPropertiesFile)
    {
        ArrayList<String> list = new ArrayList<String>();
        FileInputStream fileInputStream = null;
        DataInputStream dataInputStream = null;
        BufferedReader bufferedReader = null;
        try
        {
            fileInputStream = new FileInputStream(argPropertiesFile);
            dataInputStream = new DataInputStream(fileInputStream);
            bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));
            String apiLine = null;

            while ((apiLine = bufferedReader.readLine()) != null)
            {
                // Lines starting with # or ! are comments, as in a properties file; only a truly
                // empty line is skipped, so a line of spaces is kept and later yields too few
                // tokens, i.e. API -1.
                if (!apiLine.startsWith("#") && !apiLine.startsWith("!") && !apiLine.equals(""))
                {
                    list.add(apiLine);
                }
            }
            // The streams are closed only after the whole file was read; the lines are kept
            // untrimmed for runAllAPI to split.
            fileInputStream.close();
            dataInputStream.close();
            bufferedReader.close();
        }
        catch (Exception exception)
        {
            System.out.println(MESSAGES.getFormattedMessage("exception.error.reading.file", argPropertiesFile));
        }
        return list;
    }

}
