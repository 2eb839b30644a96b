package com.lantelio.jintegra;

import com.lantelio.spi.Executor;

import java.security.AccessController;

/**
 * The base of every proxy: a remote COM object reached through IDispatch.
 */
public class Dispatch {
    /** Set to log to standard error as well as to the log file. */
    static int consoleLogging;

    /** Integrity checks of the NDR streams; 0 leaves them off. */
    static int integrityFlag;

    /** Reads little-endian data as big-endian when set; 0 leaves it off. */
    static int forceBigEndian;

    /** What the runtime says of itself in the log. */
    static String description = Messages.CONFIG_VERSION;

    private static Executor executor;

    private static boolean initialized;

    static {
        AccessController.doPrivileged(new SpiInitAction());
    }

    /** Checks that the runtime can start here. */
    static void verifySetup() {
    }

    static void completeInitialization() {
        initialized = true;
    }

    static void setExecutor(Executor e) {
        executor = e;
    }

    static Executor getExecutor() {
        return executor;
    }
}
