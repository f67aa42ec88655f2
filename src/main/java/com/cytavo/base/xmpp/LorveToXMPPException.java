package com.cytavo.base.xmpp;

/**
 * Unchecked XMPP failure, so it can leave overridden Smack methods that declare no exceptions.
 */
class LorveToXMPPException extends RuntimeException {

    LorveToXMPPException(String message) {
        super(message);
    }

    LorveToXMPPException(String message, Throwable cause) {
        super(message, cause);
    }
}
