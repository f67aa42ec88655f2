/*
 * Background event that names, by cid, the chat to mark as read.
 */
package com.cytavo.base.event;

public class MarkChatAsReadEvent implements BackgroundEvent {
    public final String cid;

    public MarkChatAsReadEvent(String cid) {
        this.cid = cid;
    }
}
