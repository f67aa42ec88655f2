/*
 * Declares one callback that is handed a Smack Message to process.
 */
package com.cytavo.base.xmpp;

import org.jivesoftware.smack.packet.Message;

interface XMPPErrorHandler {

    void handleError(final Message err);
}
