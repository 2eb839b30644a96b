package com.lantelio.jintegra;

import java.io.IOException;

/** Gives a proxy's references on the remote object back to the server. */
public class Cleaner {
    private Cleaner() {}

    /**
     * Releases the remote object through IRemUnknown's RemRelease. Later
     * calls on the proxy fail with an AutomationException.
     */
    public static void release(Dispatch proxy) {
        try {
            proxy.release();
        } catch (IOException e) {
            Log.logWarning(Messages.translate(Messages.RELEASER_GOT_EXCEPTION, e));
        }
    }
}
