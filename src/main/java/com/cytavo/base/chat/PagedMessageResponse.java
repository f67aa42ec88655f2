package com.cytavo.base.chat;

import java.util.Collections;
import java.util.List;

/**
 * A page of messages from a conversation, with the id to page back from if there are more.
 */
class PagedMessageResponse {
    /**
     * beforeMsgId set means more pages exist. It can be set even when messages is empty.
     */
    private final String conversationId;
    private final String beforeMsgId;
    private final List<Message> messages;

    PagedMessageResponse(final String conversationId, final List<Message> messages, final String beforeMsgId) {
        this.conversationId = conversationId;
        this.messages = messages;
        this.beforeMsgId = beforeMsgId;
    }

    String conversationId() {
        return conversationId;
    }

    /**
     * Returns the messages, or an empty list if there are none.
     */
    List<Message> getMessages() {
        // Unlike getMessages, isNullOrEmpty lets callers tell a missing page from an empty one
        // only together with hasMore.
        return messages == null ? Collections.<Message>emptyList() : messages;
    }

    boolean isNullOrEmpty() {
        return messages == null || messages.isEmpty();
    }

    boolean hasMore() {
        return beforeMsgId != null;
    }

    String getBeforeMsgId() {
        return beforeMsgId;
    }
}
