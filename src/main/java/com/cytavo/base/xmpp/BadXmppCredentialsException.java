/*
 * Exception raised for rejected XMPP credentials; it keeps the username and password that were
 * used.
 */
package com.cytavo.base.xmpp;

class BadXmppCredentialsException extends LorveToXMPPException {
    private final String username;
    private final String password;

    BadXmppCredentialsException(String errorMessage, String username, String password) {
        super(errorMessage);
        this.username = username;
        this.password = password;
    }

    private String getPassword() {
        return password;
    }

    private String getUsername() {
        return username;
    }
}
