package com.cytavo.base.event;

import com.cytavo.base.chat.Message;
import com.cytavo.base.model.AppUser;

/**
 * An event triggered when a new chat message is received.
 */
public class ChatNotificationEvent implements MainThreadEvent {
    public final AppUser user;
    public final Message message;

    public ChatNotificationEvent(AppUser user, Message message) {
        this.user = user;
        this.message = message;
    }
}
