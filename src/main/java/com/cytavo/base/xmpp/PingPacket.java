/*
 * Builds an IQ packet whose child element is an XMPP ping request, so only the payload is defined
 * here.
 */
package com.cytavo.base.xmpp;

import org.jivesoftware.smack.packet.IQ;

class PingPacket extends IQ {

    @Override
    public String getChildElementXML() {
        return "<ping xmlns='urn:xmpp:ping'/>";
    }
}
