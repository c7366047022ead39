/*
 * Installs license strings into the configured license store and writes the store's licenses back
 * out to a backup file. The constructor looks up a product definition by context, and that
 * definition then drives the instant-on password list, the subscription device check, the
 * validation lock and secret-key creation. Instant-on install, a caller's list and a license file
 * read line by line all end in the private addLicense or addLicenseAndGetDetails overloads. These
 * decrypt each string, drop the ones that fail filtering, and hand the rest to the license store
 * in one batch call. Store, secret-key and crypto failures reach callers as
 * LicenseInstallException.
 */
package com.hp.autopassj.core.install;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.CryptoErrorDetails;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.LicenseInstallException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotFoundException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * This class provides the APIs to intialize features, install licenses,
 * backup the installed license etc.
 *
 */
public class Installer {

    /**
     * Store of product definitions taken from ConfigurationManager at construction and used only
     * to resolve the definition below.
     */
    private ProductDefinitionStore m_ProductDefinitionStore = null;
    /**
     * Definition resolved once in the constructor and read by every add and validation path.
     * installInstantOn tests it for null, but the add paths call it directly, so a definition must
     * have been found for the context before licenses are added.
     */
    private ProductDefinition m_productDefinition = null;

    private static final Package PACKAGE = Installer.class.getPackage();
    private static final String CLASS = Installer.class.getName();
    /**
     * Message source for this package; every log line and exception text here is built from its
     * keys, with getFormattedMessage filling in arguments.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Constructor - initializes the installer with configuration information.
     * Uses store information to locate the relevant product definition.
     *
     * @param argProductDefinitionContext Application specific context information
     */
    public Installer(String argProductDefinitionContext) {
        m_ProductDefinitionStore = ConfigurationManager.getProductDefinitionStore();
        // The context string selects which product definition this installer works against; the
        // result may be null, which installInstantOn handles by logging that instant-on is not
        // allowed.
        m_productDefinition = m_ProductDefinitionStore.getProductDefinition(argProductDefinitionContext);
    }

    /**
     * Installs the features which have the IO enabled. Adds all the IO enabled
     * licenses into the store.
     *
     * @throws LicenseInstallException
     */
    public void installInstantOn() throws LicenseInstallException, SecretKeyReadException {
        // Instant-on runs only when a definition was found and it allows instant-on; otherwise the
        // else branch just logs and nothing is installed.
        if (!NullUtils.isNull(m_productDefinition) && m_productDefinition.isIOAllowed()) {
            List<String> ioPasswordsList = m_productDefinition.getIOPasswords();
            LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.install", m_productDefinition));
            // An empty password list is only logged here. The call below still runs and throws
            // LicenseInstallException 5997 from the empty-list check in addLicense, so an empty
            // instant-on list ends in an exception rather than a silent success.
            if (ioPasswordsList.size() == 0) {
                LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.license.not.found", m_productDefinition, Integer.valueOf(0)));
            }

            try {
                // Validation is off and secret-key creation is on, which is the only call that
                // enables secret keys. Each accepted password gets its key created before the
                // batch is written to the store.
                addLicense(ioPasswordsList, false, true);
            } catch (LicenseStoreException licenseStoreException) {
                // A store-level failure is rewrapped with the same error details so callers only
                // need to handle LicenseInstallException.
                throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
            }
            LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.install.done", m_productDefinition));

            // The scheduler is started only when configuration enables it and the shared secret
            // key store has no executor yet. A second installInstantOn call on the same store
            // therefore reuses the existing executor instead of creating another scheduler.
            if (ConfigurationManager.isSecretKeySchedulerEnabled()) {
                if (ConfigurationManager.getSecretKeyStore().executor == null) {
                    // The executor is assigned before startSecKeyStoreScheduler is called, and
                    // this non-null executor is what later calls test to decide the scheduler
                    // already runs.
                    ConfigurationManager.getSecretKeyStore().executor = Executors.newSingleThreadScheduledExecutor();
                    ConfigurationManager.getSecretKeyStore().startSecKeyStoreScheduler();
                }
            }
        } else {
            LOG.info("installInstantOn", MESSAGES.getMessage("info.instanton.not.allowed"));
        }
    }

    /**
     * Adds the given licenses into the store without validating them.
     *
     * @param licenseList the licenses to add
     * @return the number of licenses added
     * @throws LicenseInstallException
     */
    public int addLicenses(ArrayList<String> licenseList) throws LicenseInstallException {
        // Holds the count reported by the license store, which is returned unchanged.
        int noOflicensesAdded = 0;
        try {
            LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.add.license", licenseList));
            // Validation is off, so every decryptable, non-duplicate string without special
            // characters is passed to the store. An empty list throws LicenseInstallException
            // 5997, which is not caught below and reaches the caller as is.
            noOflicensesAdded = addLicense(licenseList, false);
            LOG.info("addLicenses", MESSAGES.getMessage("info.add.license.done"));
        } catch (NullPointerException nullPointerException) {
            throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", nullPointerException.toString()));
        }
        return noOflicensesAdded;
    }

    /**
     * Adds the given licenses into the store without validating them.
     *
     * @param licenseList the licenses to add
     * @return the details of the added and rejected licenses
     * @throws LicenseInstallException
     */
    public AddLicenseResult addLicensesAndGetDetails(ArrayList<String> licenseList) throws LicenseInstallException {
        AddLicenseResult addLicsResult = null;
        try {
            LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.add.license", licenseList));
            // Same filtering as addLicenses, but rejected strings and the store's outcome are
            // collected in the returned AddLicenseResult instead of a bare count.
            addLicsResult = addLicenseAndGetDetails(licenseList, false);
            LOG.info("addLicenses", MESSAGES.getMessage("info.add.license.done"));
        } catch (NullPointerException nullPointerException) {
            throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", nullPointerException.toString()));
        }
        return addLicsResult;
    }

    /**
     * Reads the licenses from the input file and adds them into the store. Flag
     * argValidate indicates if the license needs to be validated. Lines
     * starting with '#' or '!' and blank lines are ignored; invalid licenses
     * are skipped.
     *
     * @param argNewLicenseFilePath Path of the file containing the license
     * @param argValidate Determines whether to validate the license or not,
     * true to validate else false.
     * @return the number of licenses added.
     * @throws LicenseInstallException
     */
    public int addLicensesFromFile(String argNewLicenseFilePath, boolean argValidate) throws LicenseInstallException {
        int noOflicensesAdded = 0;

        // A null path is rejected with code 2010 before any file access.
        if (StringUtils.isNull(argNewLicenseFilePath)) {
            throw new LicenseInstallException(2010, MESSAGES.getMessage("exception.install.file.is.null"));
        }
        LOG.info("addLicensesFromFile", MESSAGES.getFormattedMessage("info.add.license", argNewLicenseFilePath));

        File theNewLicenseFile = new File(argNewLicenseFilePath);
        // A missing file is reported with code 2010 and its canonical path, so the message shows
        // where the lookup actually pointed.
        if (!FileUtils.checkIfFileExists(theNewLicenseFile)) {
            throw new LicenseInstallException(2010, MESSAGES.getFormattedMessage("exception.install.file.not.exists", FileUtils.getCanonicalPath(theNewLicenseFile)));
        } else {
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            String readLine = null;
            ArrayList<String> licenseList = new ArrayList<String>();
            try {
                fileInputStream = new FileInputStream(theNewLicenseFile);
                // No charset is given, so the file is decoded with the platform default encoding.
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                // The loop ends when readLine returns null at end of file, as tested through
                // StringUtils.isNull; the assignment inside the condition supplies the line for
                // the body.
                while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {
                    // Comment lines starting with '#' or '!' and whitespace-only lines are
                    // dropped, and kept lines are added untrimmed. For example, the lines "#
                    // header", "   ", "!note" and "XYZ..." yield a one-element list holding
                    // "XYZ...".
                    if (!readLine.startsWith("#") && !readLine.startsWith("!") && !readLine.trim().equals("")) {
                        licenseList.add(readLine);
                    }
                }
                // Nothing is stored until the whole file has been read, so a read error part way
                // through adds no licenses at all. A file with only comments or blanks gives an
                // empty list, and that throws 5997.
                noOflicensesAdded = addLicense(licenseList, argValidate);
                LOG.info("addLicensesFromFile", MESSAGES.getMessage("info.add.license.done"));
            } catch (NullPointerException nullPointerException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", nullPointerException.toString()));
            } catch (FileNotFoundException fileNotFoundException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", fileNotFoundException.toString()));
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
            } catch (IOException ioException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", ioException.toString()));
            } finally {
                if (!NullUtils.isNull(bufferedReader)) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
                    }
                }

                if (!NullUtils.isNull(inputStreamReader)) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException e) {
                        throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
                    }
                }

                if (!NullUtils.isNull(fileInputStream)) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
                    }
                }
            }
        }
        return noOflicensesAdded;
    }

    /**
     * Reads the licenses from the input file and adds them into the store,
     * reporting which licenses were rejected.
     *
     * @param argNewLicenseFilePath Path of the file containing the license
     * @param argValidate Determines whether to validate the license or not
     * @return the details of the added and rejected licenses
     * @throws LicenseInstallException
     */
    public AddLicenseResult addLicenseFromFileAndGetDetails(String argNewLicenseFilePath, boolean argValidate) throws LicenseInstallException {

        // Mirrors addLicensesFromFile step for step, except that it returns the AddLicenseResult
        // built by addLicenseAndGetDetails instead of a count.
        AddLicenseResult addLicenseResult = null;

        if (StringUtils.isNull(argNewLicenseFilePath)) {
            throw new LicenseInstallException(2010, MESSAGES.getMessage("exception.install.file.is.null"));
        }
        LOG.info("addLicensesFromFile", MESSAGES.getFormattedMessage("info.add.license", argNewLicenseFilePath));

        File theNewLicenseFile = new File(argNewLicenseFilePath);
        if (!FileUtils.checkIfFileExists(theNewLicenseFile)) {
            throw new LicenseInstallException(2010, MESSAGES.getFormattedMessage("exception.install.file.not.exists", FileUtils.getCanonicalPath(theNewLicenseFile)));
        } else {
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            String readLine = null;
            ArrayList<String> licenseList = new ArrayList<String>();
            try {
                fileInputStream = new FileInputStream(theNewLicenseFile);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {
                    // Same skip rule as addLicensesFromFile: '#' or '!' at the very start, or a
                    // line that is blank after trimming.
                    if (!readLine.startsWith("#") && !readLine.startsWith("!") && !readLine.trim().equals("")) {
                        licenseList.add(readLine);
                    }
                }
                addLicenseResult = addLicenseAndGetDetails(licenseList, argValidate);
                LOG.info("addLicensesFromFile", MESSAGES.getMessage("info.add.license.done"));
            } catch (NullPointerException nullPointerException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", nullPointerException.toString()));
            } catch (FileNotFoundException fileNotFoundException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", fileNotFoundException.toString()));
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
            } catch (IOException ioException) {
                throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", ioException.toString()));
            } finally {
                if (!NullUtils.isNull(bufferedReader)) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
                    }
                }

                if (!NullUtils.isNull(inputStreamReader)) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException e) {
                        throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
                    }
                }

                if (!NullUtils.isNull(fileInputStream)) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
                    }
                }
            }
        }
        return addLicenseResult;
    }

    /**
     * Takes backup of the licenses present in the store. Flag argOverWrite
     * determines whether to overwrite or append the backup file. True to
     * overwrite else to append.
     *
     * @param argBackUpLicenseFilePath Path of the file where the backup needs
     * to be stored.
     * @param argOverWrite Determines whether to overwrite or append
     * @throws LicenseInstallException
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     * @throws LicenseConstructException
     */
    public void backUpLicenseFile(String argBackUpLicenseFilePath, boolean argOverWrite) throws LicenseInstallException, DataSourceNotFoundException, DataSourcePersistException, LicenseConstructException {

        // A null backup path is rejected with code 2010 before the file is touched.
        if (StringUtils.isNull(argBackUpLicenseFilePath)) {
            throw new LicenseInstallException(2010, MESSAGES.getMessage("exception.backup.file.is.null"));
        }
        File theBackUpLicenseFile = new File(argBackUpLicenseFilePath);

        try {
            // createNewFile returns true only when the file did not exist and was just created, so
            // an existing backup file keeps its permissions and is opened as it is.
            if (theBackUpLicenseFile.createNewFile()) {
                // make the newly created file writable for all users
                try {
                    // Permission is changed only on a file created by this call; both an interrupt
                    // and an I/O failure from FileUtils become code 2010 naming the path.
                    FileUtils.setWritePermission(argBackUpLicenseFilePath);
                } catch (InterruptedException interpExcObj) {
                    throw new LicenseInstallException(
                            2010,
                            "Failed to set Write prermission for all users .File name:- " + argBackUpLicenseFilePath);
                } catch (IOException IOexcpObj) {
                    throw new LicenseInstallException(
                            2010,
                            "Failed to set Write prermission for all users .File name:- " + argBackUpLicenseFilePath);
                }
            }
        } catch (IOException ie) {
            throw new LicenseInstallException(
                    2010,
                    MESSAGES.getFormattedMessage(
                    "exception.backup.file.not.exists",
                    FileUtils.getCanonicalPath(theBackUpLicenseFile)));

        }
        LOG.info("backUpLicenseFile", MESSAGES.getFormattedMessage("info.backup.license", theBackUpLicenseFile));
        // The file already exists at this point. backUpLicense reverses the flag into FileWriter's
        // append mode, and it still throws 5997 if the store is empty, leaving any file created
        // above in place.
        backUpLicense(theBackUpLicenseFile, argOverWrite);
        LOG.info("backUpLicenseFile", MESSAGES.getMessage("info.backup.license.done"));


    }

    /**
     * Entry for the list- and file-based paths: secret-key creation is always off here, and store
     * exceptions are rewrapped as LicenseInstallException.
     */
    private int addLicense(List<String> argLicenseList, boolean argValidation) throws LicenseInstallException {
        int noOflicensesAdded = 0;
        try {
            noOflicensesAdded = addLicense(argLicenseList, argValidation, false);
        } catch (LicenseStoreException licenseStoreException) {
            throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
        }
        return noOflicensesAdded;
    }

    /**
     * Same as the counting addLicense, but builds an AddLicenseResult, with secret-key creation
     * off.
     */
    private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidation) throws LicenseInstallException {

        AddLicenseResult addedLics = null;
        try {
            addedLics = addLicenseAndGetDetails(argLicenseList, argValidation, false);
        } catch (LicenseStoreException licenseStoreException) {
            throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
        }
        return addedLics;
    }

    /**
     * Filters the strings and stores the survivors in one batch. Each string is decrypted,
     * subscription products drop blank or "any" device IDs, and strings with special characters or
     * already accepted in this call are skipped. When argValidation is set, licenses that fail
     * validateLicense are dropped, and when argSecretKey is set a secret key is created.
     */
    private int addLicense(List<String> argLicenseList, boolean argValidation, boolean argSecretKey) throws LicenseInstallException, LicenseValidationException {

        // Two lists grow together: License objects to hand to the store, and their raw strings,
        // which serve only as the duplicate check within this call.
        ArrayList<License> addLicstoStore = new ArrayList<License>();
        ArrayList<String> licStrings = new ArrayList<String>();
        // An empty list throws 5997 before anything is logged or stored; a null list throws
        // NullPointerException here.
        if (argLicenseList.isEmpty()) {
            throw new LicenseInstallException(5997, MESSAGES.getFormattedMessage("info.install.license.not.found", Integer.valueOf(0)));
        }
        License license = null;
        LOG.info("addLicense", MESSAGES.getMessage("info.add.license.store"));

        boolean isDuplicate = false;
        for (String theLicenseToAdd : argLicenseList) {
            license = new License(theLicenseToAdd);
            String tempDeviceID;
            try {
                license.decrypt();
            } catch (InvalidLicenseException e) {
                LOG.info("addLicense",MESSAGES.getFormattedMessage(
                                        "info.license.not.decyptable",
                                        license.getRawLicense()));
                continue;
            }

            // For subscription products a device ID that is blank or "any" after trimming, in any
            // case, is skipped without a log line. For example, " ANY " is dropped.
            if (m_productDefinition.isSubscriptionEnabled()) {
                tempDeviceID = license.getDeviceID();
                if ((tempDeviceID.trim().equals("")) || (tempDeviceID.trim().equalsIgnoreCase("any"))) {
                    continue;
                }
            }
            //Verify no duplicates and the string does not contain special characters new cr lf
            if ((!LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd))
                    && (!LicenseUtility.doesListContainsLicense(licStrings, theLicenseToAdd))) {
                // A license that fails validation is not queued and not recorded in licStrings.
                if (argValidation) {
                    if (validateLicense(license)) {
                        addLicstoStore.add(license);
                        licStrings.add(theLicenseToAdd);
                    }
                } else {
                    addLicstoStore.add(license);
                    licStrings.add(theLicenseToAdd);
                }
                // The only caller that sets argSecretKey also turns validation off, so every
                // string that passed the filters above gets a secret-key check.
                if (argSecretKey) {
                    createSecretKey(license);
                }
            }
        }
        //add the licenses into the store
        int licsAdded = updateLicenseStore(addLicstoStore);
        LOG.info("addLicense", MESSAGES.getMessage("info.add.license.store.done"));
        return licsAdded;
    }

    /**
     * Applies the same filters as the counting addLicense but records some rejections in the
     * result. Decryption failures are added with their exception, and blank or "any" device IDs on
     * subscription products are added with code 7031. Special-character strings, duplicates and
     * licenses that fail the single-argument validateLicense are only logged or skipped, so none
     * of them appear in the result.
     */
    private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidation, boolean argSecretKey) throws LicenseInstallException, LicenseValidationException {

        AddLicenseResult addLicResult = new AddLicenseResult();
        ArrayList<License> addLicstoStore = new ArrayList<License>();
        ArrayList<String> licStrings = new ArrayList<String>();
        if (argLicenseList.isEmpty()) {
            throw new LicenseInstallException(5997, MESSAGES.getFormattedMessage("info.install.license.not.found", Integer.valueOf(0)));
        }
        License license = null;
        LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage("info.add.license.store"));

        boolean isDuplicate = false;
        for (String theLicenseToAdd : argLicenseList) {
            license = new License(theLicenseToAdd);
            String tempDeviceID;
            try {
                license.decrypt();
            } catch (InvalidLicenseException e) {
                LOG.info("addLicenseAndGetDetails",MESSAGES.getFormattedMessage(
                                        "info.license.not.decyptable",
                                        license.getRawLicense()));
                // The raw string and the decryption exception are added so the caller can see why
                // this entry was not installed.
                addLicResult.addInvalidLicense(theLicenseToAdd,e);
                continue;
            }

            if (m_productDefinition.isSubscriptionEnabled()) {
                tempDeviceID = license.getDeviceID();
                if ((tempDeviceID.trim().equals("")) || (tempDeviceID.trim().equalsIgnoreCase("any"))) {
                    addLicResult.addInvalidLicense(theLicenseToAdd,new InvalidLicenseException(
                            7031, MESSAGES.getFormattedMessage("exception.invalid.password", " password locked to any is not acceptable in SAAS Environment")));
                    continue;
                }
            }
            //Verify no duplicates and the string does not contain special characters new cr lf
            if ((!LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd))
                    && (!LicenseUtility.doesListContainsLicense(licStrings, theLicenseToAdd))) {
                if (argValidation) {
                    // This calls the single-argument validateLicense, so a validation failure is
                    // logged but not added to addLicResult.
                    if (validateLicense(license)) {
                        addLicstoStore.add(license);
                        licStrings.add(theLicenseToAdd);
                    }
                } else {
                    addLicstoStore.add(license);
                    licStrings.add(theLicenseToAdd);
                }
                if (argSecretKey) {
                    createSecretKey(license);
                }
            }
        }
        //add the licenses into the store
        updateLicenseStore(addLicstoStore, addLicResult);
        LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage("info.add.license.store.done"));
        return addLicResult;
    }

    /**
     * Returns true only when the license belongs to the product and LicenseUtility.validate
     * accepts it against a lock built from the product's first node type. A
     * LicenseValidationException counts as invalid, with log lines tagged "addLicense".
     */
    private boolean validateLicense(License argLicense) {

        boolean isLicenseValid = true;
        Lock argLock = null;
        argLock = new Lock();
        List<String> nodeTypeList = m_productDefinition.getNodeType();
        // Only the first node-type entry is used. An empty list throws IndexOutOfBoundsException
        // and a non-numeric entry throws NumberFormatException, and neither is caught here.
        int iKey = Integer.parseInt(nodeTypeList.get(0));
        // A node type of 4 puts key 4 with "any" into the lock; any other value puts key -1 with
        // an empty string.
        if (iKey == 4) {
            argLock.putValue(4, "any");
        } else {
            argLock.putValue(-1, "");
        }

        try {
            if (!ProductDefinitionUtility.isLicenseBelongs(
                    m_productDefinition, argLicense.getFeatureID())) {
                isLicenseValid = false;
                LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.belongs.to.product", argLicense.getRawLicense()));
            } else if (!LicenseUtility.validate(m_productDefinition, argLicense, argLock)) {
                isLicenseValid = false;
                LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
            }
        } catch (LicenseValidationException obj) {
            LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
            isLicenseValid = false;
        }
        return isLicenseValid;
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure: product membership, node
     * lock, expiry date, start date, then instant-on validity for password type 0. Each failure is
     * logged and added to addLicResult with code 7036 and its own message. For example, a license
     * that is both expired and not yet started is reported only as expired.
     */
    private boolean validateLicense(License argLicense, AddLicenseResult addLicResult) {

        boolean isLicenseValid = true;
        Lock argLock = null;
        argLock = new Lock();
        List<String> nodeTypeList = m_productDefinition.getNodeType();
        int iKey = Integer.parseInt(nodeTypeList.get(0));
        if (iKey == 4) {
            argLock.putValue(4, "any");
        } else {
            argLock.putValue(-1, "");
        }

        try {
            if (!ProductDefinitionUtility.isLicenseBelongs(
                    m_productDefinition, argLicense.getFeatureID())) {
                isLicenseValid = false;
                LOG.info("validateLicense",MESSAGES.getFormattedMessage("info.license.not.belongs.to.product", argLicense.getRawLicense()));
                addLicResult.addInvalidLicense(argLicense.getRawLicense(),new InvalidLicenseException(
                                7036,MESSAGES.getMessage("exception.license.not.belongs.to.product")));
            } else if (!LicenseUtility.validateNode(m_productDefinition, argLock, argLicense)) {
                isLicenseValid = false;
                LOG.info("validateLicense",MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
                addLicResult.addInvalidLicense(argLicense.getRawLicense(),new InvalidLicenseException(
                                7036,MESSAGES.getMessage("exception.license.node.validation.failed")));
            } else if (!LicenseUtility.validateExpDate(argLicense)) {
                isLicenseValid = false;
                LOG.info("validateLicense",MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
                addLicResult.addInvalidLicense(argLicense.getRawLicense(),new InvalidLicenseException(
                                7036,MESSAGES.getMessage("exception.license.got.expired")));
            } else if (!LicenseUtility.validateStartDate(argLicense)) {
                isLicenseValid = false;
                LOG.info("validateLicense",MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
                addLicResult.addInvalidLicense(argLicense.getRawLicense(),new InvalidLicenseException(
                                7036,MESSAGES.getMessage("exception.license.not.yet.activated")));
            } else if (argLicense.getPasswordType() == 0 && !LicenseUtility.isInstantOnValid(m_productDefinition, argLicense)) {
                isLicenseValid = false;
                LOG.info("validateLicense",MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
                addLicResult.addInvalidLicense(argLicense.getRawLicense(),new InvalidLicenseException(
                                7036,MESSAGES.getMessage("exception.instant-on.license.not.valid")));
            }
        } catch (LicenseValidationException obj) {
            LOG.info("validateLicense",MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
            isLicenseValid = false;
                addLicResult.addInvalidLicense(argLicense.getRawLicense(),new InvalidLicenseException(
                                7036,"License Validation Exception"));
        }
        return isLicenseValid;
    }

    private int updateLicenseStore(ArrayList<License> argLicense) throws LicenseInstallException {
        // The store is fetched from ConfigurationManager on each call rather than kept in a field.
        LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
        int numLicsAdded = 0;
        try {
            numLicsAdded = licenseStore.addLicense(argLicense);
        } catch (LicenseStoreException licenseStoreException) {
            throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
        }
        return numLicsAdded;
    }

    private int updateLicenseStore(ArrayList<License> argLicense, AddLicenseResult addLicsResult) throws LicenseInstallException {

        LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
        int numLicsAdded = 0;
        try {
            // The result object is passed to the store so it can record which licenses it accepted
            // or turned down.
            numLicsAdded = licenseStore.addLicense(argLicense, addLicsResult);
        } catch (LicenseStoreException licenseStoreException) {
            throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
        }
        return numLicsAdded;
    }

    /**
     * Ensures a secret key exists for the license's feature ID and version. An existing key is
     * left alone; a missing one is created with a new SecretKey. If creation fails, the license is
     * removed from the store before the failure is rethrown as LicenseInstallException.
     */
    private void createSecretKey(License argLicense) throws LicenseInstallException {
        // Create a secret key only for instant-on passwords that are not IOFirstUse
        if (argLicense.getPasswordType() == 0 && !m_productDefinition.isIOFirstUse()) {
            SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore();
            try {
                // The lookup result is discarded; only whether it throws matters. Success means a
                // key already exists and nothing more is done.
                secretKeyStore.getSecretKey(argLicense.getFeatureID(), argLicense.getFeatureVersion());
            } catch (SecretKeyNotFoundException obj) {
                try {
                    secretKeyStore.createSecretKey(argLicense.getFeatureID(), argLicense.getFeatureVersion(), new SecretKey());
                } catch (SecretKeyException secretKeyException) {
                    // The license is removed first so it is not left behind without a key; removal
                    // errors are only logged, so the secret-key error is what reaches the caller.
                    removeInstantOnLicense(argLicense);
                    LOG.debug("createSecretKey", secretKeyException.toString());
                    throw new LicenseInstallException(secretKeyException.getAutopassJErrorDetails());
                } catch (CryptoException cryptoException) {
                    removeInstantOnLicense(argLicense);
                    LOG.debug("createSecretKey", cryptoException.toString());
                    throw new LicenseInstallException(getErrorDetailsFromCrypto(cryptoException));
                }
            } catch (SecretKeyException secretKeyException) {
                LOG.debug("createSecretKey", secretKeyException.toString());
                throw new LicenseInstallException(secretKeyException.getAutopassJErrorDetails());
            } catch (CryptoException cryptoException) {
                LOG.debug("createSecretKey", cryptoException.toString());
                throw new LicenseInstallException(getErrorDetailsFromCrypto(cryptoException));
            }
        }
    }

    /**
     * Removal failures of the three shown kinds are logged at error level with their custom
     * message and not rethrown, so the caller's own exception stays the one that propagates.
     */
    private void removeInstantOnLicense(License argLicense) {
        LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
        try {
            licenseStore.removeLicense(argLicense);
        } catch (LicenseNotFoundException licenseNotFoundException) {
            LOG.error("removeAddedLicense", licenseNotFoundException.getAutopassJErrorDetails().getCustomMessage());
        } catch (DataSourceNotFoundException dataSourceNotFoundException) {
            LOG.error("removeAddedLicense", dataSourceNotFoundException.getAutopassJErrorDetails().getCustomMessage());
        } catch (DataSourcePersistException dataSourcePersistException) {
            LOG.error("removeAddedLicense", dataSourcePersistException.getAutopassJErrorDetails().getCustomMessage());
        }
    }

    private void backUpLicense(File argBackUpFile, boolean argOverride) throws LicenseInstallException, DataSourceNotFoundException, DataSourcePersistException, LicenseConstructException {

        // The overwrite flag is inverted into FileWriter's append mode: overwrite true gives
        // append false, which truncates the file; overwrite false adds the licenses after the
        // existing content.
        boolean argAppend = !argOverride;
        LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
        List<License> licenseList = licenseStore.getLicenses();
        // An empty store throws 5997 before the file is opened, so an existing backup is never
        // truncated to nothing.
        if (licenseList.isEmpty()) {
            throw new LicenseInstallException(5997, MESSAGES.getMessage("info.backup.license.empty"));
        } else {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                fileWriter = new FileWriter(argBackUpFile, argAppend);
                bufferedWriter = new BufferedWriter(fileWriter);
                for (License theLicense : licenseList) {
                    // Each license is written as its raw string followed by Constants.NEW_LINE,
                    // one per line. This is the same one-line-per-license layout
                    // addLicensesFromFile reads back.
                    bufferedWriter.write(theLicense.getRawLicense() + Constants.NEW_LINE);
                }
            } catch (IOException ioException) {
                throw new LicenseInstallException(5983, MESSAGES.getFormattedMessage("exception.backup.license.failed", ioException.toString()));
            } finally {
                // Closing the BufferedWriter flushes buffered text to the file, so a failure here
                // means the backup may be incomplete and is reported as 5983. The FileWriter is
                // closed after it.
                if (!NullUtils.isNull(bufferedWriter)) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException ioException) {
                        throw new LicenseInstallException(5983, MESSAGES.getFormattedMessage("info.backup.license.failed", ioException.toString()));
                    }
                }
                if (!NullUtils.isNull(fileWriter)) {
                    try {
                        fileWriter.close();
                    } catch (IOException ioException) {
                        throw new LicenseInstallException(5983, MESSAGES.getFormattedMessage("info.backup.license.failed", ioException.toString()));
                    }
                }
            }
        }



    }

    /**
     * Copies error code, message and custom message from the crypto exception's details into a new
     * ErrorDetails, so crypto failures can be rethrown through LicenseInstallException's
     * ErrorDetails constructor.
     */
    public ErrorDetails getErrorDetailsFromCrypto(CryptoException argCryptoExcption) {
        CryptoErrorDetails cryptoErrorDetails = argCryptoExcption.getAutopassJErrorDetails();
        ErrorDetails errorDetails = new ErrorDetails();
        errorDetails.setErrorCode(cryptoErrorDetails.getErrorCode());
        errorDetails.setErrorMessage(cryptoErrorDetails.getErrorMessage());
        errorDetails.setCustomMessage(cryptoErrorDetails.getCustomMessage());
        return errorDetails;
    }
}
