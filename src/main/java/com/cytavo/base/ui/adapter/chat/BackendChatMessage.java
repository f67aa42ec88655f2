/*
 * Immutable chat log entry that pairs a ChatMessage with the profile image shown beside it, both
 * fixed at construction.
 */
package com.cytavo.base.ui.adapter.chat;

import com.cytavo.base.chat.ChatMessage;
import com.cytavo.base.model.RemoteImage;

public class BackendChatMessage implements ChatLogItem {
    public final ChatMessage message;
    public final RemoteImage profileImage;

    public BackendChatMessage(ChatMessage message, RemoteImage profileImage) {
        this.message = message;
        this.profileImage = profileImage;
    }
}
