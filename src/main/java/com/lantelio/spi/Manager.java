package com.lantelio.spi;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Hands out the implementation registered for a service interface.
 */
public final class Manager {
    private Manager() {}

    /**
     * Returns a new instance of the implementation registered for spi
     * (META-INF/services, seen through the owner's class loader), or null
     * when none is registered.
     */
    public static Object get(Class owner, Class spi) {
        Iterator it = ServiceLoader.load(spi, owner.getClassLoader()).iterator();
        return it.hasNext() ? it.next() : null;
    }
}
