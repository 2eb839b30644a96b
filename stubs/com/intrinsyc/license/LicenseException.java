// Stand-in for the licence package's refusal (see Container.java beside it).
package com.intrinsyc.license;

public class LicenseException extends RuntimeException {
    public LicenseException(String message) {
        super(message);
    }
}
