package com.cytavo.base.chat;

import java.util.List;

/**
 * Local persistence for recent conversations and their messages, keyed by cid.
 */
interface ChatHistoryStore {
    /**
     * Stores the provided list of recent converstions
     */
    void storeConversations(RecentConversations conversations);

    /**
     * Stores the list of provided messages
     */
    void storeMessages(String cid, List<Message> messages);

    /**
     * Loads all recent conversations
     */
    RecentConversations loadConversations() throws Exception;

    /**
     * Obtains the list of messages for a {@code cid}
     */
    List<Message> loadMessages(String cid) throws Exception;

    /**
     * Wipes out all locally stored chat history
     */
    void clear();

    /**
     * Removes one conversation and its stored messages by cid.
     */
    void deleteConversation(String cid);
}
