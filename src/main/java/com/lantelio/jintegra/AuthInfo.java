package com.lantelio.jintegra;

/**
 * The account a proxy is used under: kept with the proxy. Binds are made at
 * authentication level none, so nothing of it goes on the wire.
 */
public class AuthInfo {
    String domain;
    String user;
    String password;

    public AuthInfo(String domain, String user, String password) {
        this.domain = domain;
        this.user = user;
        this.password = password;
    }
}
