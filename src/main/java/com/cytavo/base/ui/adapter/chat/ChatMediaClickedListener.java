/*
 * Receives the message whose media or location preview was tapped in a chat row.
 */
package com.cytavo.base.ui.adapter.chat;

import com.cytavo.base.chat.ChatMessage;

public interface ChatMediaClickedListener {
    public void onChatMediaClicked(ChatMessage message);
}
