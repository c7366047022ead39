/*
 * Wraps one java.util.logging logger per class name; through the logging hierarchy only loggers
 * named under com.hp.autopassj reach the file handler, which sits on that parent alone. Each call
 * checks the level first, then isLogFileOpen reads the LOG_DIR setting and, when it differs from
 * the folder in use, closes the old handlers and opens a rotating file there.
 */
package com.hp.autopassj.services.logger;

import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.AutopassJPropertyKeys;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * Logger of AutopassJ, built on java.util.logging. Records go to autopassj.log in the log folder
 * that the configuration creates, never to the console. Until that folder is known, records are
 * dropped.
 */
public final class Logger
{
    private static final String                   ROOT_LOGGER   = "com.hp.autopassj";
    private static final String                   LOG_FILE_NAME = "autopassj.log";
    /**
     * Each file rotates at 1024 * 1024 = 1,048,576 bytes; with two files, about 2 MiB of log is
     * kept.
     */
    private static final int                      LOG_FILE_SIZE = 1024 * 1024;
    private static final int                      LOG_FILE_COUNT = 2;

    private static final java.util.logging.Logger s_rootLogger  = java.util.logging.Logger.getLogger(ROOT_LOGGER);
    /**
     * Folder of the open file handler; null until one opens, and compared with LOG_DIR on every
     * loggable call.
     */
    private static String                         s_logDir      = null;

    static
    {
        // Stops records from also going to parent handlers, such as the console handler of the
        // global root logger.
        s_rootLogger.setUseParentHandlers(false);
        // Class loggers with no level of their own inherit INFO, so the debug methods at FINE fail
        // the level check and are dropped.
        s_rootLogger.setLevel(Level.INFO);
    }

    private final java.util.logging.Logger        m_logger;

    private Logger(String argClassName)
    {
        m_logger = java.util.logging.Logger.getLogger(argClassName);
    }

    /**
     * Returns a new wrapper each time; wrappers of one name share the same java.util.logging
     * logger, which the log manager keeps by name.
     */
    public static Logger getLogger(String argClassName)
    {
        return new Logger(argClassName);
    }

    /**
     * Opens the log file of the configured log folder, once for each folder.
     */
    private static synchronized boolean isLogFileOpen()
    {
        String logDir = AutopassJConfigData.getValue(AutopassJPropertyKeys.LOG_DIR);
        // A null setting keeps any handler already open; an unchanged folder opens nothing new.
        if (null != logDir && !logDir.equals(s_logDir))
        {
            try
            {
                // Append mode keeps earlier records; with a count of 2 and no generation field,
                // the handler adds it after a dot, giving autopassj.log.0 and autopassj.log.1.
                FileHandler fileHandler = new FileHandler(new File(logDir, LOG_FILE_NAME).getPath(),
                        LOG_FILE_SIZE, LOG_FILE_COUNT, true);
                fileHandler.setFormatter(new SimpleFormatter());
                // Closes every previous handler so records never go to two folders and the old
                // file's lock is released.
                for (java.util.logging.Handler handler : s_rootLogger.getHandlers())
                {
                    s_rootLogger.removeHandler(handler);
                    handler.close();
                }
                s_rootLogger.addHandler(fileHandler);
                // Set only after the handler opened, so a failed open leaves the old folder
                // recorded and the next call tries again.
                s_logDir = logDir;
            }
            catch (IOException e)
            {
                // The record of this call is dropped even when an older handler is still attached.
                return false;
            }
        }
        return null != s_logDir;
    }

    private void log(Level argLevel, String argMethod, String argMessage, Throwable argThrown)
    {
        // The level check comes first so filtered records never read the configuration or wait for
        // the class lock.
        if (m_logger.isLoggable(argLevel) && isLogFileOpen())
        {
            // logp takes the logger name and given method as the source, instead of inferring them
            // from the call stack.
            m_logger.logp(argLevel, m_logger.getName(), argMethod, argMessage, argThrown);
        }
    }

    public void debug(String argMethod, String argMessage)
    {
        log(Level.FINE, argMethod, argMessage, null);
    }

    public void debug(String argMethod, String argMessage, String argDetail)
    {
        // Joins message and detail with one space; a null detail shows as "null".
        log(Level.FINE, argMethod, argMessage + " " + argDetail, null);
    }

    public void debug(String argMethod, String argMessage, Throwable argThrown)
    {
        log(Level.FINE, argMethod, argMessage, argThrown);
    }

    public void info(String argMethod, String argMessage)
    {
        log(Level.INFO, argMethod, argMessage, null);
    }

    public void warn(String argMethod, String argMessage)
    {
        log(Level.WARNING, argMethod, argMessage, null);
    }

    public void error(String argMethod, String argMessage)
    {
        log(Level.SEVERE, argMethod, argMessage, null);
    }

    public void error(String argMethod, String argMessage, String argDetail)
    {
        log(Level.SEVERE, argMethod, argMessage + " " + argDetail, null);
    }

    public void error(String argMethod, String argMessage, Throwable argThrown)
    {
        log(Level.SEVERE, argMethod, argMessage, argThrown);
    }
}
