package com.cytavo.base.chat;

import java.util.List;

/**
 * Represents a list of recent messages that have been sent from the server
 */
class RemoteMessages {
    final int count;
    int skip;
    int limit;
    List<Message> messages;
    private final String conversationId;

    /**
     * The count is fixed here. skip, limit and messages are assigned later, and messages is null
     * until then.
     */
    RemoteMessages(String conversationId, int count) {
        this.conversationId = conversationId;
        this.count = count;
    }

    String conversationId() {
        return this.conversationId;
    }
}
