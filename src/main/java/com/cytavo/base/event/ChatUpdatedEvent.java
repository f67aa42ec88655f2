/*
 * Main-thread event that names a changed chat by uid, with a hint about scrolling to the bottom.
 */
package com.cytavo.base.event;

public class ChatUpdatedEvent implements MainThreadEvent {
    public final String withUid;
    public final boolean scrollToBottomHint;

    public ChatUpdatedEvent(String withUid, boolean scrollToBottomHint) {
        this.withUid = withUid;
        this.scrollToBottomHint = scrollToBottomHint;
    }
}
