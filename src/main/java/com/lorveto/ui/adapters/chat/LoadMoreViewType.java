/*
 * Acts as a paging trigger: the load-more row shows no item data, and binding it is what asks the
 * LoadMoreChatsListener for chats before the wrapper's beforeId. The wrapper's eventTriggered flag
 * makes that request fire at most once per wrapper object.
 */
package com.lorveto.ui.adapters.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveto.ui.fragments.ChatFragment;
import com.elnovia.lorveto.R;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;
import com.cytavo.base.ui.adapter.chat.ChatLogItem;
import com.cytavo.base.ui.adapter.chat.LoadMoreChatsListener;

class LoadMoreViewType implements BaseTypedAdapter.AdapterViewType<ChatLogItem> {

    private final int type;
    private final LoadMoreChatsListener loadMoreChatsListener;

    LoadMoreViewType(int type, LoadMoreChatsListener loadMoreChatsListener) {
        this.type = type;
        this.loadMoreChatsListener = loadMoreChatsListener;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View row = inflater.inflate(R.layout.inc_loadingmore, parent, false);
        row.setVisibility(View.VISIBLE);
        return row;
    }

    @Override
    public void populateView(View view, ChatLogItem data) {
        ChatFragment.LoadingMoreWrapper wrapper = (ChatFragment.LoadingMoreWrapper) data;

        // Example: the first bind with eventTriggered false calls onLoadMoreChats(beforeId) and
        // sets the flag; binding the same wrapper again after scrolling does nothing. With a null
        // listener nothing fires and the flag stays false.
        if (!wrapper.eventTriggered && loadMoreChatsListener != null) {
            loadMoreChatsListener.onLoadMoreChats(wrapper.beforeId);
            wrapper.eventTriggered = true;
        }

    }
}
