package com.cytavo.base.xmpp;

final class XMPPUtils {

    private XMPPUtils() {

    }

    static String getLorveToUsernameFromXMPPUser(String xmppUser) {
        // first get everything before the @ which is the username
        // then unescape the escaped @
        return unescapeXmppUsername(xmppUser.toLowerCase().split("@")[0]);
    }

    private static String unescapeXmppUsername(String username) {
        return username.replaceAll("\\\\40", "@");
    }

}
