package com.lantelio.jintegra;

/**
 * The runtime's version, as the build recorded it.
 */
public final class Version {
    private Version() {}

    /** The jar's implementation version, or "" when not run from the jar. */
    public static String getVersion() {
        String v = Version.class.getPackage().getImplementationVersion();
        return v == null ? "" : v;
    }
}
