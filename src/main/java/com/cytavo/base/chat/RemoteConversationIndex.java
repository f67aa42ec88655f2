/*
 * Page of remote conversations and their users for one request id; since is always zero, and both
 * lists start as empty linked lists.
 */
package com.cytavo.base.chat;

import com.google.common.collect.Lists;
import com.cytavo.base.model.AppUser;

import java.util.List;

/**
 * Represents a list of all recent conversations
 */
class RemoteConversationIndex {
    final String reqId;
    final long since = 0;
    int limit;
    int skip;
    final List<RemoteConversation> conversations = Lists.newLinkedList();

    final List<AppUser> users = Lists.newLinkedList();

    RemoteConversationIndex(String reqId) {
        this.reqId = reqId;
    }
}
