package com.lantelio.jintegra;

import com.lantelio.spi.Logger;
import com.lantelio.spi.Manager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple logging class.
 */
public final class Log {
    private static Logger logger;

    static final int LEVEL_NONE = 0;

    static final int LEVEL_ERROR = 1;

    static final int LEVEL_WARN = 2;

    static final int LEVEL_INFO = 3;

    // Strings for each log levels.
    static final String[] levelPrefixes = {"", Log.xorString(""), Log.xorString(""), Log.xorString("")
    };

    static final String[] levelNames = {Log.xorString(""), Log.xorString(""), Log.xorString(""), Log.xorString("")
    };

    static SimpleDateFormat dateFormat = new SimpleDateFormat(Log.xorString(""));

    static final boolean DEBUG_ENABLED = true;

    static final boolean TRACE_ENABLED = true;

    /**
     * The level of logging currently enabled.
     */
    static int currentLevel = LEVEL_INFO;

    /**
     * The number of messages to log before the log file is reopened; 0 disables this.
     */
    static long flushThreshold;

    static long messageCount;

    static String logFileName;

    static boolean memoryLogging;

    public static boolean enabled;

    static {
        logger = (Logger) Manager.get(Log.class, Logger.class);

        flushThreshold = 0;
        messageCount = 0;

        memoryLogging = NetConfig.isMemoryLogging();

        String logFile = NetConfig.getLogFile();

        int logLevel = NetConfig.getLogLevel();

        if (logLevel != LEVEL_NONE) {
            if (logFile != null) {
                // Open log file
                logImmediately(logLevel, logFile);

                if (Dispatch.consoleLogging != 0) {
                    logImmediately(logLevel, System.err);
                }
            } else {
                logImmediately(logLevel, System.err);
            }
        }

        // Number of messages after which the log file is reopened
        flushThreshold = NetConfig.getFlushThreshold();
    }

    static boolean isVerbose() {
        return currentLevel >= LEVEL_INFO;
    }

    /**
     * Logs to the specified file name.
     *
     * @param logLevel The logging level.
     * @param fileName Name of the file to log to.
     */
    public static void logImmediately(int logLevel, String fileName) {
        logFileName = fileName;

        // Create the fileOut.
        try {
            // Only append the timestamp if specified.
            if (flushThreshold != 0 || NetConfig.isTimestampedLogFile()) {
                int i = fileName.lastIndexOf('.');

                if (i >= 0) {
                    String suffix = fileName.substring(i);

                    fileName = fileName.substring(0, i) + formatDate() + suffix;
                }
            }

            logDebug(Log.xorString("") + fileName);

            logImmediately(logLevel, new PrintStream(new FileOutputStream(fileName)));
        } catch (IOException ioex) {
            System.err.println(Messages.translate(Messages.CANNOT_CREATE_LOG_FILE, ioex));
        }
    }

    private static String formatDate() {
        return new SimpleDateFormat(Log.xorString("")).format(new Date());
    }

    /**
     * Initialize the logging to the specified PrintStream.
     *
     * @param logLevel    The logging level, 0 to 3.
     * @param printStream The stream to log to.
     */
    public static synchronized void logImmediately(int logLevel, PrintStream printStream) {
        if (logLevel < LEVEL_NONE || logLevel > LEVEL_INFO)
            throw new RuntimeException(Messages.LOG_IMMEDIATELY_INVALID_LOG_LEVEL);

        if (printStream == System.err) {
            logDebug(Log.xorString(""));
        }
        if (printStream == System.out) {
            logDebug(Log.xorString(""));
        }

        currentLevel = logLevel;

        logger.suggestOutput(printStream);

        logger.println(LEVEL_WARN, Log.xorString("") + Version.getVersion() + Log.xorString("") + new Date() + Log.xorString("") + currentLevel + Log.xorString("") + levelNames[currentLevel] + "");

        logger.println(LEVEL_WARN, Log.xorString("") + Dispatch.description);

        try {
            ClassLoader cl = Object.class.getClassLoader();

            logger.println(LEVEL_WARN, Log.xorString("") + (cl == null ?
                    Log.xorString("") : cl));
        } catch (Throwable ex) {
            // Ignore and carry on
            logger.println(LEVEL_WARN, Log.xorString(""));
        }
        try {
            logger.println(LEVEL_WARN, Log.xorString("") + System.getProperty(Log.xorString("")));
            logger.println(LEVEL_WARN, Log.xorString("") + System.getProperty(Log.xorString("")));
            logger.println(LEVEL_WARN, Log.xorString("") + System.getProperty(Log.xorString("")));
            logger.println(LEVEL_WARN, Log.xorString("") + System.getProperty(Log.xorString("")));
            logger.println(LEVEL_WARN, Log.xorString("") + System.getProperty(Log.xorString("")) + "" + System.getProperty(Log.xorString("")) + "" + System.getProperty(Log.xorString("")));
        } catch (Throwable ex) {
            // Ignore and carry on
            logger.println(LEVEL_WARN, Log.xorString(""));
        }
    }

    static void logWarning(String msg) {
        log(LEVEL_ERROR, msg);
    }

    static void logDebug(String msg) {
        log(LEVEL_INFO, msg);
    }

    public static void printStackTrace() {
        try {
            throw new Exception(Messages.DELIBERATE_EXCEPTION);
        } catch (Exception exception) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);

            exception.printStackTrace(printWriter);
            printWriter.flush();

            logDebug(stringWriter.toString());
        }
    }

    public static void printStackTrace(Throwable exception) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        exception.printStackTrace(printWriter);
        printWriter.flush();

        logDebug(stringWriter.toString());
    }

    private static synchronized void flushIfDue() {
        if (++messageCount >= flushThreshold && logFileName != null) {
            // the reopening's own message is not counted, lest it reopen again
            messageCount = Long.MIN_VALUE;

            logImmediately(currentLevel, logFileName);
            messageCount = 0;
        }
    }

    /**
     * Log a message at the specified level. Note that this should generally be preceeded by a check that the logging
     * leve is high enough to cause the message to be logged, e.g.:
     * <code>if (Log.isVerbose()) Log.log(Log.LEVEL_INFO,"Hello"); </code>
     *
     * @param level The logging level of the message to be logged. Note that it will only be logged if the current
     *              logging level is equal to or higher than this value.
     * @param msg   The message to be logged.
     */
    public static void log(int level, String msg) {
        if (logger == null) {
            return;
        }

        if (currentLevel < level) {
            return;
        }

        if (flushThreshold != 0) {
            flushIfDue();
        }

        String freeMem;

        if (memoryLogging) {
            freeMem = "" + Log.xorString("") + Runtime.getRuntime().freeMemory() + "";
        } else {
            freeMem = "";
        }

        logger.println(level, System.currentTimeMillis() + freeMem + " " + levelPrefixes[level] + msg);
    }

    public static void flush() {
        logger.flush();
    }

    private static String xorString(String in) {
        final char[] chars = in.toCharArray();
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 0x28;
                    break;
                case 1:
                    key = 0x1d;
                    break;
                case 2:
                    key = 0x1c;
                    break;
                case 3:
                    key = 0x60;
                    break;
                default:
                    key = 0x3f;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
