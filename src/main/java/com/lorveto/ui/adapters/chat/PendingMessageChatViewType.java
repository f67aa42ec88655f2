/*
 * Renders a message that is still being sent, using the pending layout without the visibility
 * changes that ErrorMessageChatViewType makes to it. populateView fills the row from the
 * PendingChatMessage through the base class and makes the bubble forward taps, with the wrapped
 * message, to the PendingMessageClickListener.
 */
package com.lorveto.ui.adapters.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.lorveto.R;
import com.cytavo.base.ui.adapter.chat.ChatLogItem;
import com.cytavo.base.ui.adapter.chat.PendingChatMessage;
import com.cytavo.base.ui.adapter.chat.PendingMessageClickListener;

class PendingMessageChatViewType extends LorveToBaseChatViewType {

    private final int type;
    private final PendingMessageClickListener pendingMessageClickListener;

    PendingMessageChatViewType(int type, Context context, ProfileImageClickedListener profileImageClickedListener, PendingMessageClickListener pendingMessageClickListener) {
        // Pending rows get no media listener, so the base class receives null for media taps.
        super(context, profileImageClickedListener, null);
        this.type = type;
        this.pendingMessageClickListener = pendingMessageClickListener;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.inc_chat_pending, parent, false);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void populateView(View view, final ChatLogItem data) {
        Holder holder = (Holder) view.getTag();
        final PendingChatMessage wrapper = (PendingChatMessage) data;
        populatePendingMessageChatLogItem(holder, wrapper);

        // The listener is attached again on each bind so a recycled bubble reports its current
        // message; wrapper is final so the anonymous listener can capture it.
        view.findViewById(R.id.chat_bubble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingMessageClickListener.onPendingMessageClicked(wrapper.message);
            }
        });
    }

}
