/*
 * Keeps license strings as lines of a text file and reads, appends or removes them through the one
 * synchronized method fileAccess, which chooses the operation from an integer code. Each of the
 * three operations first takes a fair read/write lock that is static and so shared by every
 * instance in the JVM, then takes an operating-system lock on the file channel, and releases both
 * in a finally block through releaseAllLocks. Reads return the trimmed non-empty lines, persist
 * appends each string after Constants.NEW_LINE, and remove rewrites the file without the given
 * strings. On Windows, persisting first runs the VirtualStore check.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implementation of LicenseDataSource for text license file. <code>licFilePath</code> is the path
 * of the License file which is used by the data source implementation.
 */
public class LicenseTextDataSource extends LicenseDataSource {
    private String licFilePath = null;
    /**
     * Set to a new list at the start of each read or remove, so a list already returned by
     * getLicenses is not refilled by a later read.
     */
    private volatile ArrayList<String> licStringsFromDS = null;
    private static final Package PACKAGE = LicenseTextDataSource.class.getPackage();
    private static final MessageImpl MESSAGES;
    private static final Logger LOG;
    private static final String CLASS = LicenseTextDataSource.class.getName();

    static {
        MESSAGES = MessageFactory.getMessageSource(PACKAGE);
        LOG = Logger.getLogger(CLASS);
    }

    /**
     * These are final fields with constant initializers, which makes them constant variables, so
     * fileAccess can use them as switch case labels.
     */
    private final int read_All_licenses = 1;
    private final int persist_Licenses = 2;
    private final int remove_Licenses = 3;
    /**
     * The lock is fair, so waiting threads get it roughly in arrival order. Because it is static,
     * two data sources on different files still block each other's writes.
     */
    private static ReentrantReadWriteLock s_reentarantReadWriteLock = new ReentrantReadWriteLock(
            true);
    private static ReentrantReadWriteLock.ReadLock s_readLock = s_reentarantReadWriteLock
            .readLock();
    private static ReentrantReadWriteLock.WriteLock s_writeLock = s_reentarantReadWriteLock
            .writeLock();
    /**
     * Records which lock the most recent acquireLock took, so that releaseAllLocks unlocks the
     * matching one. It holds one value for the whole class.
     */
    private static boolean s_isReadLock = false;
    
    /**
     * Constructor accepting the path of the license file
     * 
     * @param filePath
     *            full path of the file, or null for the configured license file
     */
    public LicenseTextDataSource(String filePath) {
        // A null path falls back to the license file named by ConfigurationManager.
        if (filePath != null) {
            licFilePath = filePath;
        } else {
            licFilePath = ConfigurationManager.getLicenseFile(); // load default license file
        }
    }

    /**
     * Default constructor using the configured license file
     * 
     * @throws FileNotFoundException
     */
    public LicenseTextDataSource() throws FileNotFoundException {
        licFilePath = ConfigurationManager.getLicenseFile();
    }

    /**
     * Override to get the license strings from the file data source.
     * 
     * @return ArrayList<String> String array containing the license strings.
     * @throws DataSourceNotFoundException
     * @throws LicenseConstructException
     * 
     */
    public ArrayList<String> getLicenses() throws DataSourceNotFoundException,
            LicenseConstructException {
        Result r;
        // A missing file raises FileNotFoundException inside fileAccess, an IOException that its
        // outer handler turns into DataSourcePersistException. Here that reaches the caller as
        // LicenseConstructException 5994 naming the path. The list argument is null because the
        // read branch never uses it.
        try {
            r = fileAccess(licFilePath, null, read_All_licenses);
        } catch (DataSourcePersistException e) {

            String message = MESSAGES
                    .getFormattedMessage("exception.license.construction.from.datasource",
                            licFilePath);
            LOG.error("fileAccess", message, e);
            throw new LicenseConstructException(
                    5994,
                    MESSAGES.getFormattedMessage(
                            "exception.license.construction.from.datasource", licFilePath));

        }

        // Returns the list the read branch filled, in file order and without blank lines;
        // duplicates are kept.
        return (r.getLicFromDS());

    }

    /**
     * Persist the license string to the data source. Override to add code to persist licString into
     * your own data persistence framework.
     * 
     * @param licString
     *            License string to persist to the data source.
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     * 
     */
    public boolean persist(String licString) throws DataSourceNotFoundException,
            DataSourcePersistException {
        // Wraps the single string in a one-element list so that one and many entries go through
        // the same append path.
        ArrayList<String> licStrings = new ArrayList<String>();
        licStrings.add(licString);
        Result r = fileAccess(licFilePath, licStrings, persist_Licenses);
        return r.isSuccess();
    }

    /**
     * Appends every string in list order with no duplicate check; arlStrLics must not be null,
     * since the append loop calls size on it.
     */
    public boolean persist(final ArrayList<String> arlStrLics) throws DataSourceNotFoundException,
            DataSourcePersistException
    {
        Result r = fileAccess(licFilePath, arlStrLics, persist_Licenses);
        return r.isSuccess();
    }

    /**
     * Remove the license string from the data source. Override to add code to persist licString
     * into your own data persistence framework.
     * 
     * @param licString
     *            License string to remove from the data source.
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     * 
     */
    public boolean remove(String licString) throws DataSourceNotFoundException,
            DataSourcePersistException {
        // Removal compares whole trimmed lines for equality, so every line equal to licString is
        // dropped, not only the first.
        ArrayList<String> licStrings = new ArrayList<String>();
        licStrings.add(licString);
        Result r = fileAccess(licFilePath, licStrings, remove_Licenses);
        return r.isSuccess();
    }

    /**
     * Read locks may be held by many threads at once, while the write lock excludes all other
     * readers and writers in this JVM.
     */
    private static void acquireLock(final boolean argReadLock) {
        if (argReadLock) {
            s_readLock.lock();
        } else {
            s_writeLock.lock();
        }

        s_isReadLock = argReadLock;
    }

    /**
     * Locks bytes 0 up to the configured size. A shared lock is taken for reads, which needs the
     * channel opened with "r", and an exclusive lock for writes, which needs the "rws" channel.
     * FileChannel.lock blocks until the region is free, which keeps other processes out as well as
     * other threads.
     */
    private static FileLock acquireFileLock(final FileChannel argFileChannel,
            final boolean argReadLock) throws IOException {
        LOG.info("acquireLock", "File lock size is, " + ConfigurationManager.getFileLockSize());
        FileLock lock = argFileChannel.lock(0L, ConfigurationManager.getFileLockSize(), argReadLock);

        if (argReadLock) {
            LOG.debug("acquireLock", "Datasource locked for Reading");
        } else {
            LOG.debug("acquireLock", "Datasource locked for writing");
        }

        return lock;
    }

    /**
     * The file lock is released before the JVM lock, so the next thread let in does not then wait
     * on a file lock this thread still holds.
     */
    private static void releaseAllLocks(final FileLock argLock) {
        releaseLock(argLock);
        if (s_isReadLock) {
            s_readLock.unlock();
        } else {
            s_writeLock.unlock();
        }
    }

    private static void releaseLock(final FileLock argLock) {
        // A null or already invalid lock skips both the release and the channel close.
        // IOExceptions are swallowed so that the caller can still unlock the JVM lock.
        if (argLock != null && argLock.isValid()) {
            try {
                argLock.release();
                argLock.channel().close();
            } catch (final IOException ignored) {
            }
        }
    }

    /**
     * Synchronized on the instance, on top of the static locks. The parameter licFilePath hides
     * the field of the same name. An unknown operation code falls to default and returns the
     * Result untouched.
     */
    private synchronized Result fileAccess(final String licFilePath, ArrayList<String> lics,
            final int fileOperation) throws DataSourceNotFoundException,
            DataSourcePersistException {
        FileLock lock = null;
        File f = new File(licFilePath);
        Result r = new Result();
        RandomAccessFile raLicFile;
        FileChannel fChannel = null;
        try {
            String strInputLine;

            switch (fileOperation) {
            case read_All_licenses:
                strInputLine = null;
                acquireLock(true);

                raLicFile = new RandomAccessFile(f, "r");
                fChannel = raLicFile.getChannel();
                lock = acquireFileLock(fChannel, true);

                LOG.debug("fileAccess", "Reading the license file" + licFilePath);
                licStringsFromDS = new ArrayList<String>();
                raLicFile.seek(0);
                // RandomAccessFile.readLine reads one byte per character and ends a line at \n, \r
                // or \r\n. Blank lines are skipped, which matters because persist writes the
                // separator before each entry, so the file starts with an empty line.
                while ((strInputLine = raLicFile.readLine()) != null) {
                    strInputLine = strInputLine.trim();
                    if (strInputLine.length() > 0) {
                        licStringsFromDS.add(strInputLine);
                    }
                }
                r.setSuccess(true);
                r.setLicFromDS(licStringsFromDS);
                break;

            case persist_Licenses:
                acquireLock(false);

                // With "rws" mode, every write reaches storage together with the file metadata
                // before writeBytes returns.
                raLicFile = new RandomAccessFile(f, "rws");

                fChannel = raLicFile.getChannel();
                lock = acquireFileLock(fChannel, false);
                if (PlatformUtils.isWindows()) {
                    // Runs after both locks are taken, so an exception it throws still leaves
                    // through the finally block that releases them.
                    vistaFileVirtualizationCheck();
                }
                try {
                    LOG.debug("fileAccess", "persisting all licenses : ");
                    final int licSize = lics.size();
                    for (int i = 0; i < licSize; i++) {
                        // If the channel is no longer open, the entry is skipped without an error.
                        if (raLicFile.getChannel().isOpen()) {
                            // Seeks to the end before each write so that every entry is appended.
                            // For example, a file holding A that is given [B, C] becomes A,
                            // NEW_LINE, B, NEW_LINE, C, with no trailing separator. writeBytes
                            // keeps only the low byte of each character.
                            raLicFile.seek(raLicFile.length());
                            raLicFile.writeBytes(Constants.NEW_LINE + lics.get(i));
                        }
                    }

                } catch (FileNotFoundException e) {
                    String message = MESSAGES.getFormattedMessage(
                            "exception.license.datasource.access", licFilePath);
                    LOG.error("fileAccess", message, e);
                    // A FileNotFoundException during the writes is reported as
                    // DataSourceNotFoundException 5805, and any other write error as
                    // DataSourcePersistException 5808.
                    throw new DataSourceNotFoundException(
                            5805, message);

                } catch (IOException e) {
                    String message = MESSAGES.getFormattedMessage(
                            "exception.license.datasource.i/o.operation.failed", licFilePath);
                    LOG.error("fileAccess", message, e);
                    throw new DataSourcePersistException(
                            5808, message);
                }
                r.setSuccess(true);
                break;
            case remove_Licenses:
                final int licstoFileSize;
                LOG.debug("fileAccess", "remove_Many_License");
                acquireLock(false);

                raLicFile = new RandomAccessFile(f, "rws");

                fChannel = raLicFile.getChannel();
                lock = acquireFileLock(fChannel, false);
                licStringsFromDS = new ArrayList<String>();
                ArrayList<String> licToFile = new ArrayList<String>();
                try {
                    raLicFile.seek(0);
                    while ((strInputLine = raLicFile.readLine()) != null) {
                        // Matching uses the trimmed line, but kept lines are written back as read.
                        // Whitespace-only lines are kept because their raw length is positive. For
                        // example, lines "", A and B with [A] to remove leave only B.
                        if (strInputLine.length() > 0
                                && !lics.contains(strInputLine.trim())) {
                            licToFile.add(strInputLine);
                        }
                    }

                    // The file is truncated before the rewrite so that bytes left over from the
                    // longer old content cannot remain after the new, shorter text.
                    raLicFile.setLength(0L);
                    raLicFile.seek(0);
                    licstoFileSize = licToFile.size();
                    for (int i = 0; i < licstoFileSize; i++) {
                        raLicFile.writeBytes(Constants.NEW_LINE + licToFile.get(i));
                    }
                    LOG.debug("fileAccess", "All licenses removed");
                } catch (IOException e) {
                    String message = MESSAGES.getFormattedMessage(
                            "exception.license.datasource.i/o.operation.failed", licFilePath);
                    LOG.error("fileAccess", message, e);
                    throw new DataSourcePersistException(
                            5808, message);
                }

                r.setSuccess(true);
                break;

            default:
            	break;
            }

        } catch (IOException e) {
            // Catches IOExceptions from opening or locking the file, including
            // FileNotFoundException for a missing file, and reports them all as code 5808.
            String message = MESSAGES.getFormattedMessage(
                    "exception.license.datasource.i/o.operation.failed", licFilePath);
            LOG.error("fileAccess", message, e);
            throw new DataSourcePersistException(
                    5808, message);

        } finally {
            // Runs on every exit path, whether fileAccess returns or throws.
            releaseAllLocks(lock);
        }

        return r;
    }

    /**
     * Override to apply criteria to check if the data source has been modified.
     * 
     * @param lastSyncTime
     *            The last sync time to compare the file's modification time against.
     * @return true if the file data source has changed, false otherwise.
     */
    public boolean isDirty(long lastSyncTime) {
        // File.lastModified returns 0 for a missing file, so a missing file counts as dirty unless
        // lastSyncTime is also 0.
        return (new File(licFilePath).lastModified() != lastSyncTime);
    }

    /**
     * Override to indicate the current last modified time for the data source.
     * 
     * @return The current last modified time of the data source.
     */
    public long getCurrentAccessTime() {
        // The returned value is meant to be stored and passed to isDirty later.
        return new File(licFilePath).lastModified();
    }

    /**
     * Does nothing because fileAccess locks on every call. The lockDataSource and
     * releaseDataSource calls that LicenseFactory makes around getLicenses therefore have no
     * effect on this source.
     */
    public void lockDataSource(boolean lock) throws DataSourcePersistException,
            DataSourceNotFoundException {

    }

    public void releaseDataSource() {

    }

    /**
     * Removes all licenses in the licStrings from the datasource in a single file operation.
     * 
     * @param licStrings
     *            The license strings to remove from the data source.
     * @return true if all the licenses were removed successfully from the datasource.
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     *             if the license file could not be rewritten.
     */
    public boolean removeLicenseSet(ArrayList<String> licStrings)
            throws DataSourceNotFoundException, DataSourcePersistException {
        // Removes all the given strings in one read and rewrite, taking the locks only once.
        Result r = fileAccess(licFilePath, licStrings, remove_Licenses);
        return r.isSuccess();
    }

    /**
     * Applies only when the OS version string parses to 6.0 or above. A null version throws code
     * 2, and a license file that cannot be written throws code 6.
     */
    private void vistaFileVirtualizationCheck() throws DataSourcePersistException {
        String v;

        // making sure that the path to write is writable
        // for Vista and later OS

        v = PlatformUtils.getOSVersion();

        if (!StringUtils.isNull(v)) {
            float version = StringUtils.getFloatValue(v);

            if (version >= 6.0) {
                File f;
                try {
                    // new File throws NullPointerException for a null path, which is reported as
                    // code 3.
                    f = new File(licFilePath);
                } catch (Exception n) {
                    String message = MESSAGES.getFormattedMessage(
                            "exception.invalid.licensefile.path", licFilePath);
                    LOG.error("fileAccess", message, n);
                    throw new DataSourcePersistException(3,
                            MESSAGES.getFormattedMessage("exception.invalid.licensefile.path",
                                    licFilePath));
                }
                if (!f.canWrite()) {
                    throw new DataSourcePersistException(6,
                            MESSAGES.getMessage("exception.licfile.not.writable"));
                }
                f = null;

                String strUserHomeDir = PlatformUtils.getUserHome();

                String strLicVirtualFilePath;
                // Drops the first three characters, such as a drive prefix like "C:\", so that
                // "C:\ProgramData\x.lic" maps to "ProgramData\x.lic". A path shorter than three
                // characters makes substring throw StringIndexOutOfBoundsException. This runs
                // before the empty-home check.
                strLicVirtualFilePath = licFilePath.substring(3);
                if (strUserHomeDir.length() == 0) {
                    LOG.error("VistaFileVirtualizationCheck",
                            "Vista Check: Unable to get Local Application Data Directory");
                    throw new DataSourcePersistException(4,
                            MESSAGES.getMessage("exception.local.app.data"));
                }

                // Look for a virtualized copy of the license file in the user's VirtualStore
                StringBuffer strLocalVirtualDir = new StringBuffer(strUserHomeDir);
                strLocalVirtualDir.append(File.separatorChar).append("AppData")
                        .append(File.separatorChar).append("Local").append(File.separatorChar)
                        .append("VirtualStore").append(File.separatorChar)
                        .append(strLicVirtualFilePath);
                File strLocalVirtualFile = new File(strLocalVirtualDir.toString());
                // The candidate path is the user home, then AppData\Local\VirtualStore, then the
                // trimmed path. If a copy exists there, persist always fails: code 1 after the
                // copy is deleted, or code 5 if deleting it fails. Once the copy is gone, a later
                // persist can pass this check.
                if (strLocalVirtualFile.exists()) {
                    // A virtualized copy means writes to the real license file were redirected
                    if (strLocalVirtualFile.delete()) {
                        LOG.error("VistaFileVirtualizationCheck",
                                "Vista Check: License File Access Denied");
                        throw new DataSourcePersistException(1,
                                MESSAGES.getFormattedMessage("exception.licensefile.write",
                                        licFilePath));
                    } else {
                        LOG.error("VistaFileVirtualizationCheck",
                                "Vista Check: License File delete Error");
                        throw new DataSourcePersistException(5,
                                MESSAGES.getFormattedMessage("exception.virtual.licfile.delete",
                                        licFilePath));
                    }
                }
            }
        } else {
            throw new DataSourcePersistException(2,
                    MESSAGES.getMessage("exception.os.version"));
        }

    }
}
