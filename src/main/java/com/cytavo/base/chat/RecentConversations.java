package com.cytavo.base.chat;

import java.util.Map;

/**
 * Represents a map of all conversation keys with their metadata.
 */
class RecentConversations {
    String reqId;
    /**
     * Conversation metadata, keyed by conversation key.
     */
    Map<String, ConversationMetadata> conversations;
}
