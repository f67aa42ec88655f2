/*
 * Mutable record of one server-side conversation, fixed only by its id, with counts, timestamps
 * and partner fields.
 */
package com.cytavo.base.chat;

class RemoteConversation {
    final String id;
    String lastId;
    Message lastMessage;
    int totalMessages;
    int unreadMessages;
    long ts;
    boolean deleted;

    String lastReadId;
    String lastDeletedId;

    String with;
    String withId;

    RemoteConversation(String id) {
        this.id = id;
    }
}
