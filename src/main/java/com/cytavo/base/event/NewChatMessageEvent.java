/*
 * Background event that carries a received chat message with its chat id, username and uid; two
 * events are equal when all four values match.
 */
package com.cytavo.base.event;

import com.google.common.base.Objects;
import com.cytavo.base.chat.Message;

/**
 * An event triggered when a new chat message is received.
 */
public class NewChatMessageEvent implements BackgroundEvent {
    public final String cid;
    public final String username;
    public final String uid;
    public final Message message;

    public NewChatMessageEvent(String cid, String username, String uid, Message message) {
        this.cid = cid;
        this.username = username;
        this.uid = uid;
        this.message = message;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal events get equal hashes; null
        // is allowed in every field.
        return Objects.hashCode(cid, username, uid, message);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NewChatMessageEvent)) {
            return false;
        }
        NewChatMessageEvent event = (NewChatMessageEvent) obj;
        // Each comparison tolerates null, and whether two messages match depends on Message's own
        // equals.
        return Objects.equal(this.cid, event.cid) &&
                Objects.equal(this.username, event.username) &&
                Objects.equal(this.uid, event.uid) &&
                Objects.equal(this.message, event.message);
    }
}
