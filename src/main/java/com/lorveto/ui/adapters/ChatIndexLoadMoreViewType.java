/*
 * Supplies a recent-chat view type that inflates one fixed load-more layout and ignores each row's
 * data, so every entry registered with this type number looks the same.
 */
package com.lorveto.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.lorveto.R;
import com.cytavo.base.chat.RecentChatUser;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;

public class ChatIndexLoadMoreViewType implements BaseTypedAdapter.AdapterViewType<RecentChatUser> {

    private final int type;

    public ChatIndexLoadMoreViewType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.inc_gaytrix_loadmore, parent, false);
    }

    /**
     * Does nothing, because the layout is shown as inflated whatever RecentChatUser the entry
     * carries.
     */
    @Override
    public void populateView(View view, RecentChatUser chatUser) {
    }
}
