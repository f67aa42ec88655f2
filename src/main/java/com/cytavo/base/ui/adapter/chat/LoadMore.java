package com.cytavo.base.ui.adapter.chat;

public class LoadMore implements ChatLogItem {
    /**
     * If we want to load more chats, we need to send the earliest id in the list (ignoring any other item in the list)
     */
    public final String beforeId;
    /**
     * Indicates whether the LoadMoreChatsListener has been triggered
     */
    public boolean eventTriggered;

    public LoadMore(String beforeId) {
        this.beforeId = beforeId;
        // A new item starts untriggered, so the load-more event can still fire for it once.
        this.eventTriggered = false;
    }
}
