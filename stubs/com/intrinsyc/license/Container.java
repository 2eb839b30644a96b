// Stand-in for the licence package that PDUManagerImpl imports (the real one
// is not to be had). It holds no licence: every look-up answers null, so the
// licence check stays in force and refuses.
package com.intrinsyc.license;

public final class Container {
    private Container() {}

    /** The licence value stored under key: this stand-in has none. */
    public static Object getValue(String key) {
        return null;
    }
}
