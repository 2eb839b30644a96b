package com.lantelio.jintegra;

/**
 * The proxy of objects reached natively.
 */
final class NativeObjectProxy {
  /** The key class of the licence granted, or null while none is. */
  private static Class licenseKey;

  private NativeObjectProxy() {}

  /** Records the grant of a licence by the key class given. */
  static synchronized void grantLicense(Class keyClass) {
    licenseKey = keyClass;
  }
}
