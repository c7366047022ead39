package com.hp.autopassj.common.util;

import java.io.File;
import java.io.IOException;

/**
 * File and folder helpers.
 */
public final class FileUtils
{
    private FileUtils()
    {
    }

    public static boolean checkIfFileExists(String argPath)
    {
        return !StringUtils.isNull(argPath) && checkIfFileExists(new File(argPath));
    }

    public static boolean checkIfFileExists(File argFile)
    {
        return null != argFile && argFile.exists();
    }

    public static String getCanonicalPath(File argFile)
    {
        try
        {
            return argFile.getCanonicalPath();
        }
        catch (IOException e)
        {
            return argFile.getAbsolutePath();
        }
    }

    public static String getFilePath(String argFolder, String argName)
    {
        return new File(argFolder, argName).getPath();
    }

    /**
     * Creates the file when it is absent and returns its path.
     */
    public static String createFile(String argFolder, String argName) throws IOException
    {
        File file = new File(argFolder, argName);
        file.createNewFile();
        return file.getPath();
    }

    /**
     * Creates the folder when it is absent and returns its path.
     */
    public static String createFolder(String argFolder, String argName) throws IOException
    {
        File folder = new File(argFolder, argName);
        if (!folder.isDirectory() && !folder.mkdirs())
        {
            throw new IOException("Folder not created: " + folder.getPath());
        }
        return folder.getPath();
    }

    /**
     * Makes the file or folder writable for all users.
     */
    public static void setWritePermission(String argPath) throws InterruptedException, IOException
    {
        File file = new File(argPath);
        if (!file.setWritable(true, false))
        {
            throw new IOException("Write permission not set: " + argPath);
        }
    }
}
