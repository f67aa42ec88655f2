/*
 * Immutable chat log entry that pairs a PendingMessage with a profile image; BaseChatViewType
 * shows its text with any media view hidden.
 */
package com.cytavo.base.ui.adapter.chat;

import com.cytavo.base.chat.PendingMessage;
import com.cytavo.base.model.RemoteImage;

public class PendingChatMessage implements ChatLogItem {
    public final PendingMessage message;
    public final RemoteImage profileImage;

    public PendingChatMessage(PendingMessage message, RemoteImage profileImage) {
        this.message = message;
        this.profileImage = profileImage;
    }
}
