/*
 * Callback asked to load more chats, given a before id string.
 */
package com.cytavo.base.ui.adapter.chat;

public interface LoadMoreChatsListener {
    public void onLoadMoreChats(String before);
}
