/*
 * Keeps secret key entries as plain "key,value" text lines, copied into every file named in
 * SecretKeyConstants.m_KeyFileNames. Reading merges all files into one map under shared file locks
 * and records the three key files' modification times, which isSecretKeyModified later compares
 * against. Writing first rereads the files and overlays the given entries, so keys present only on
 * disk are kept, then rewrites each file in full under an exclusive lock. If a write fails and any
 * of the three key files is missing, all three are deleted.
 */
package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SecretKeyTextDataSource
 * =======================
 * {@link SecretKeyDataSource} implementation using text files
 * 
 */
public class SecretKeyTextDataSource extends SecretKeyDataSource {

    private static final Package PACKAGE = SecretKeyTextDataSource.class.getPackage();
    private static final String CLASS = SecretKeyTextDataSource.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    
    /**
     * Modification times of SECRET_KEY1 to SECRET_KEY3 as recorded at the end of the last
     * successful readSecretKeys, including the read that writeSecretKeys makes before writing;
     * File.lastModified gives 0 for a missing file.
     */
    private long lastAccessTime1;
    private long lastAccessTime2;
    private long lastAccessTime3;  
    
    /**
     * read secret key data from {@link SecretKeyTextDataSource}
     *
     * @return secret key data in HashMap format
     * @throws SecretKeyReadException
     */
    @Override
    public HashMap<String,String> readSecretKeys( ) throws SecretKeyReadException {
       
    	// One map for all files, so a key found in a later file replaces the value read from an
    	// earlier one.
    	HashMap<String,String> hmSecretKeysValues = new HashMap<String,String>();
        FileInputStream fis = null;
        BufferedReader bufReader= null;
        String strKey= null;
        String strValue=null;
        String strInputLine= null;
        String methodName = "readSecretKeys";
        try {
            // A missing file is skipped, so the result holds whatever the remaining files contain
            // and is empty when none exist.
            for( String strSecKeyFileName : SecretKeyConstants.m_KeyFileNames ) {
                LOG.debug( methodName, "Opening InputStream for - " + strSecKeyFileName  );
                FileLock lock = null;
                try  {
                    fis = new FileInputStream(strSecKeyFileName);
                    bufReader= new BufferedReader(new InputStreamReader(fis));

                    FileChannel   fChannel = fis.getChannel();
                    LOG.info("readSecretKeys", "File lock size is, " + ConfigurationManager.getFileLockSize());
                    // The shared lock covers bytes 0 up to the configured lock size and lets other
                    // readers in while keeping out the exclusive lock taken by writeSecretKeys.
                    lock = fChannel.lock(0, ConfigurationManager.getFileLockSize(), true); // Get a shared lock.
                }
                catch (FileNotFoundException  fnfe) { 
                    LOG.debug(methodName,"Secret Key File: " + " not found", fnfe.getMessage());
                    continue;
                }
                catch (SecurityException secExc){// SecurityException is thrown if you don't have permissions over the file
					// A permission failure stops the whole read instead of skipping the file,
					// unlike a missing file.
					LOG.error(methodName,"Secret Key Read Access Denied", secExc.getMessage());
					throw new SecretKeyReadException( 5981, MESSAGES.getMessage("exception.seckey.readaccess.failed"));
				}
                // Lines are split at the first comma only, so "abc,1,2" gives key "abc" and value
                // "1,2"; a line with no comma is logged and ignored.
                while ( (strInputLine=bufReader.readLine( )) != null ) {
                    int index = -1;
                    index= strInputLine.indexOf(",");
                    if (index == -1) {
                        LOG.debug(methodName,"Invalid tokens in secretKey: ", strInputLine);
                        continue;
                    }
                    strKey = strInputLine.substring(0,index);
                    index += ",".length();
                    strValue= strInputLine.substring(index);
                    LOG.debug( methodName, "Tokens in the SecretKey: " + strKey + ", " + strValue );
                    hmSecretKeysValues.put(strKey,strValue);
                }
                LOG.debug( methodName, "Closing InputStream for - " + strSecKeyFileName  );
                if (! NullUtils.isNull (lock))
                    lock.release();
                bufReader.close();
                fis.close( );
            }
            // Timestamps are taken after all files are read and closed, so any later change to a
            // file's modification time makes isSecretKeyModified report true.
            File secKeyFile1 = new File (SecretKeyConstants.SECRET_KEY1);
            File secKeyFile2 = new File (SecretKeyConstants.SECRET_KEY2);
            File secKeyFile3 = new File (SecretKeyConstants.SECRET_KEY3);
            lastAccessTime1 = secKeyFile1.lastModified();
            lastAccessTime2 = secKeyFile2.lastModified();
            lastAccessTime3 = secKeyFile3.lastModified();
            return hmSecretKeysValues;
        } catch (IOException e) {
            LOG.error(methodName, e.getMessage(), e);
            throw new SecretKeyReadException(5981, MESSAGES.getMessage("exception.seckey.read.fail"));
        } finally {
            // Closes the most recently opened reader and stream once more, covering the case where
            // an IOException left them open mid-loop.
            try {
                if (!NullUtils.isNull(bufReader)) {
                    bufReader.close();
                }
                if (!NullUtils.isNull(fis)) {
                    fis.close();
                }
            }
            catch (IOException IOExce) {
                LOG.error( methodName, "IO Error closing stream handle for SecretKey file:", IOExce.toString( ) );
            }
            if (hmSecretKeysValues.isEmpty( ))
                LOG.debug( methodName, "Instant On license keys not found", "Either not installed or deleted" );
        }
    }

    /**
     * write secret key data to {@link SecretKeyTextDataSource}
     * @param hmUpdatedSecretKey secret key values
     * @throws SecretKeyWriteException
     * @throws SecretKeyReadException
     * 
     */
    @Override
    public void writeSecretKeys( HashMap<String, String> hmUpdatedSecretKey ) throws SecretKeyWriteException,
            SecretKeyReadException {

        RandomAccessFile fos = null;
        
        boolean bOldKeyPresent = false;
        String methodName = "writeSecretKeys";
        
        FileLock lock1 = null;
        // read existing secret key to ensure existing secret keys are not lost
        HashMap<String, String> hmExistentSecretKeysValues = readSecretKeys();
        
        // Entries from the caller overwrite those read from disk with the same key; keys only on
        // disk stay in the merged map.
        Iterator<String> itHmUpdatedSecretKey = hmUpdatedSecretKey.keySet( ).iterator( );
        while ( itHmUpdatedSecretKey.hasNext() ) {
            String strUpdatedHashKey = (String) itHmUpdatedSecretKey.next();
            String strUpdatedValue = (String) hmUpdatedSecretKey.get(strUpdatedHashKey);
            hmExistentSecretKeysValues.put( strUpdatedHashKey, strUpdatedValue );
        }
        
        try {
            // Every file gets the same full merged content, so each file remains a complete copy.
            for (String strFileName: SecretKeyConstants.m_KeyFileNames) {
                bOldKeyPresent = false;
                lock1 = null;
                File fileSecKey = new File (strFileName);
                // On Windows an existing hidden file is not opened directly; the content goes to a
                // file with "_ApJ" appended, which later replaces the original.
                if (PlatformUtils.isWindows() && fileSecKey.exists() && fileSecKey.isHidden()){
                    strFileName = strFileName + "_ApJ";
                    bOldKeyPresent = true;
                }
                boolean FileAlreadyPresent;
                if (fileSecKey.exists()) 
                    FileAlreadyPresent = true;
                else 
                    FileAlreadyPresent = false;
                LOG.debug( methodName, "Opening InputStream for - " + strFileName  );
                // Mode "rws" makes each write update both content and metadata on the storage
                // device synchronously.
                fos = new RandomAccessFile(strFileName, "rws");
                FileChannel fChannel = fos.getChannel();
                LOG.info("writeSecretKeys", "File lock size is, " + ConfigurationManager.getFileLockSize());
                // Exclusive lock over the same byte range the readers lock, taken before
                // truncating so no reader sees a half-written file.
                lock1 = fChannel.lock(0, ConfigurationManager.getFileLockSize(), false); // Get an exclusive lock.
                // Truncation drops the old content, because the merged map is written out whole
                // rather than appended.
                fos.setLength (0);
                // Write permission is set only on a file just created here or on the "_ApJ"
                // replacement for a hidden file.
                if (FileAlreadyPresent == false || bOldKeyPresent == true ) {
                    try {
                        FileUtils.setWritePermission(strFileName);
                    } catch (InterruptedException interpExcObj) {
                        throw new SecretKeyWriteException(5982, MESSAGES.getFormattedMessage("exception.set.write.permission.fail", strFileName));
                    } catch (IOException IOexcpObj) {
                        throw new SecretKeyWriteException(5982, MESSAGES.getFormattedMessage("exception.set.write.permission.fail", strFileName));
                    }
                }
                Iterator<String> itKeys = hmExistentSecretKeysValues.keySet( ).iterator( );
                StringBuilder toWrite = new StringBuilder();
                while (itKeys.hasNext()) {
                    String strHashKey = itKeys.next();
                    String strValue = hmExistentSecretKeysValues.get(strHashKey);

                    toWrite.setLength(0);
                    // The line format matches what readSecretKeys parses: key, one comma, value,
                    // newline; bytes use the platform default charset.
                    toWrite.append(strHashKey).append(',').append(strValue).append('\n');
                    fos.write(toWrite.toString().getBytes());
                }
                fos.close();
                
                // Closing the file closes its channel, which invalidates the lock, so isValid
                // keeps release from running on an already closed channel.
                if (! NullUtils.isNull (lock1)) {
                    if (lock1.isValid())
                        lock1.release();
                }
                // The original hidden file is deleted and the "_ApJ" copy renamed to its name; if
                // the delete fails, the copy is left under its "_ApJ" name.
                if ( bOldKeyPresent == true ) {
                    boolean bFileOpr = false;
                    File fileSecKeyNew = new File (strFileName);
                    bFileOpr = fileSecKey.delete();
                    if ( bFileOpr == true ) {
                        fileSecKeyNew.renameTo (fileSecKey);
                    }
                }
            }
        } catch (SecurityException securityException) {
            // Both failure paths run revertIO before raising SecretKeyWriteException 5982.
            LOG.error(methodName, "Secret Key Write Access Denied", securityException.getMessage());
            revertIO();
            throw new SecretKeyWriteException( 5982, MESSAGES.getMessage("exception.seckey.write"));
        } catch (IOException ioExce) {
            LOG.error( methodName, "Error writing Secret Key info", ioExce );
            revertIO();
            throw new SecretKeyWriteException( 5982, MESSAGES.getMessage("exception.seckey.write"));
        }
        finally {
            try {
                if(! NullUtils.isNull(fos)) {
                    fos.close();
                }
            }
            catch(Exception exc) {
                LOG.error( methodName, "IO Error closing stream handle for SecretKey file:" );
            }
        }
    }
    
    @Override
    public boolean isSecretKeyModified(){
        // Checks the first three entries of m_KeyFileNames; any time differing from the recorded
        // one, for example a file created or deleted since the last read, counts as modified.
        File secKeyFile1 = new File (SecretKeyConstants.m_KeyFileNames.get(0) );
        long currentAccessTime1 = secKeyFile1.lastModified();
        File secKeyFile2 = new File (SecretKeyConstants.m_KeyFileNames.get(1) );
        long currentAccessTime2 = secKeyFile2.lastModified();
        File secKeyFile3 = new File (SecretKeyConstants.m_KeyFileNames.get(2) );
        long currentAccessTime3 = secKeyFile3.lastModified();

        if (lastAccessTime1 == currentAccessTime1 && lastAccessTime2 == currentAccessTime2 && lastAccessTime3 == currentAccessTime3)
            return false;
        else
            return true;
    }
    
    /**
     * Deletes all three key files only when at least one of them is missing, so a partial set is
     * removed rather than left behind; a full set is kept.
     */
    private void revertIO () {
        LOG.info("revertIO", "Clean Secret Keys" );
        File secKeyFile1 = new File (SecretKeyConstants.SECRET_KEY1);
        File secKeyFile2 = new File (SecretKeyConstants.SECRET_KEY2);
        File secKeyFile3 = new File (SecretKeyConstants.SECRET_KEY3);
        try {
            if ((secKeyFile1.exists() == false) || (secKeyFile2.exists() == false) || (secKeyFile3.exists() == false)){
                secKeyFile1.delete();
                secKeyFile2.delete();
                secKeyFile3.delete();
            }
        } catch (SecurityException secException) {
            LOG.error("revertIO", "Not able to revert IO, Security Exception");
        }            
    }
}
