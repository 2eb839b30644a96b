package com.lantelio.jintegra;

/**
 * The runtime's licence state.
 */
final class Licensing {
  /** The key class of the licence granted, or null while none is. */
  private static Class licenseKey;

  private Licensing() {}

  /** Records the grant of a licence by the key class given. */
  static synchronized void grantLicense(Class keyClass) {
    licenseKey = keyClass;
  }
}
