/*
 * Keeps all of the parent extension's behavior and only changes the reported element name.
 */
package com.cytavo.base.xmpp;

class ToUserExtension extends FromUserExtension {

    static final String ELEMENT_NAME = "toUser";

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }
}
