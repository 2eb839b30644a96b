/*
 * Runs the runtime's tasks, either once with a context and caller credentials or repeatedly with a
 * pause, and keeps each thread's context.
 */
package com.lantelio.spi;

/** Runs the runtime's tasks on its threads. */
public interface Executor {
    boolean executeOnce(Executable executable, Object context, CallerCredentials callerCredentials);

    void executeRepeatedly(Executable executable, long sleepTime);

    Object getCurrentThreadContext();

    void setCurrentThreadContext(Object context);

    void clearCurrentThreadContext();

    void releaseThreadContext(Object context);

    boolean isThreadingAvailable();

    void setIdleThreadTimeout(long time);
}
