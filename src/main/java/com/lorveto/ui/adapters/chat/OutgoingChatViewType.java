/*
 * Renders messages the user sent: inflate supplies the outgoing bubble layout, and populateView
 * records the item on the view's Holder and lets the base class fill it from the
 * BackendChatMessage. It receives the entries that LorveToChatAdapter.addChatMessage tags as
 * outgoing.
 */
package com.lorveto.ui.adapters.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.lorveto.R;
import com.cytavo.base.ui.adapter.chat.BackendChatMessage;
import com.cytavo.base.ui.adapter.chat.ChatLogItem;
import com.cytavo.base.ui.adapter.chat.ChatMediaClickedListener;

class OutgoingChatViewType extends LorveToBaseChatViewType {

    private final int type;

    OutgoingChatViewType(int type, Context context, ProfileImageClickedListener profileImageClickedListener, ChatMediaClickedListener chatMediaClickedListener) {
        super(context, profileImageClickedListener, chatMediaClickedListener);
        this.type = type;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.inc_chat_outgoing, parent, false);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void populateView(View view, ChatLogItem data) {
        Holder holder = (Holder) view.getTag();
        holder.data = data;
        // The cast holds because addChatMessage is the only method in LorveToChatAdapter that tags
        // entries with the outgoing type.
        populateBackendChatMessage(holder, (BackendChatMessage) data);
    }

}
