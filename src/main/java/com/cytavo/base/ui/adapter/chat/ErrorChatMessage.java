/*
 * Immutable chat log entry that pairs a PendingMessage with a profile image; BaseChatViewType
 * renders its text the same way as a pending row.
 */
package com.cytavo.base.ui.adapter.chat;

import com.cytavo.base.chat.PendingMessage;
import com.cytavo.base.model.RemoteImage;

public class ErrorChatMessage implements ChatLogItem {
    public final PendingMessage message;
    public final RemoteImage profileImage;

    public ErrorChatMessage(PendingMessage message, RemoteImage profileImage) {
        this.message = message;
        this.profileImage = profileImage;
    }
}
