package com.lantelio.jintegra;

/**
 * The runtime's settings, read from system properties named jintegra.*;
 * each has a plain default.
 */
final class NetConfig {
    private NetConfig() {}

    static String get(String name, String fallback) {
        try {
            return System.getProperty("jintegra." + name, fallback);
        } catch (SecurityException e) {
            return fallback;
        }
    }

    static int getInt(String name, int fallback) {
        String v = get(name, null);
        return v == null ? fallback : Integer.parseInt(v.trim());
    }

    static boolean getBoolean(String name, boolean fallback) {
        String v = get(name, null);
        return v == null ? fallback : Boolean.valueOf(v.trim()).booleanValue();
    }

    /** Log level, 0 (none) to 3 (info). */
    static int getLogLevel() { return getInt("log.level", 0); }

    /** The log file, or null to log to standard error. */
    static String getLogFile() { return get("log.file", null); }

    /** Messages after which the log file is reopened; 0 never. */
    static long getFlushThreshold() { return getInt("log.flush", 0); }

    static boolean isTimestampedLogFile() { return getBoolean("log.timestamp", false); }

    static boolean isMemoryLogging() { return getBoolean("log.memory", false); }

    static int getMaxThreads() { return getInt("threads.max", 100); }

    /** Milliseconds an idle worker thread waits for work before it ends. */
    static long getIdleThreadTimeout() { return getInt("threads.idle", 60000); }

    /** One worker thread for each context, instead of a shared pool. */
    static boolean useContextThreads() { return getBoolean("threads.context", true); }

    static boolean useMainThreadGroup() { return getBoolean("threads.maingroup", false); }

    static int getListenPort(int fallback) { return getInt("listen.port", fallback == -1 ? 7050 : fallback); }

    /** The host name to listen on, or null for every address. */
    static String getListenHost() { return get("listen.host", null); }

    static int getSocketTimeout() { return getInt("socket.timeout", 0); }

    static boolean isTcpNoDelay() { return getBoolean("tcp.nodelay", true); }

    /** The port of the remote activation service (DCOM's endpoint mapper port). */
    static int getActivationPort() { return getInt("activation.port", 135); }

    /** The host objects are activated on when none is named. */
    static String getDefaultHost() { return get("host", "127.0.0.1"); }
}
