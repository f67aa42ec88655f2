/*
 * Shows a chat message that failed to send, reusing the pending-message layout with its progress
 * bar hidden and its error view shown. populateView fills the row through the base class from the
 * ErrorChatMessage and makes the bubble report a tap, with the failed message, to the
 * PendingMessageClickListener.
 */
package com.lorveto.ui.adapters.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.lorveto.R;
import com.cytavo.base.ui.adapter.chat.ChatLogItem;
import com.cytavo.base.ui.adapter.chat.ErrorChatMessage;
import com.cytavo.base.ui.adapter.chat.PendingMessageClickListener;

class ErrorMessageChatViewType extends LorveToBaseChatViewType {

    private final int type;
    private final PendingMessageClickListener pendingMessageClickListener;

    ErrorMessageChatViewType(int type, Context context, ProfileImageClickedListener profileImageClickedListener, PendingMessageClickListener pendingMessageClickListener) {
        // No media click listener is passed, so this row type gives the base class null for media
        // taps.
        super(context, profileImageClickedListener, null);
        this.type = type;
        this.pendingMessageClickListener = pendingMessageClickListener;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.inc_chat_pending, parent, false);
        // The layout is the same one PendingMessageChatViewType uses, so toggling these two views
        // is what tells an error row apart from a pending one.
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        view.findViewById(R.id.errorview).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void populateView(View view, final ChatLogItem data) {
        Holder holder = (Holder) view.getTag();
        final ErrorChatMessage wrapper = (ErrorChatMessage) data;
        populateErrorMessageChatLogItem(holder, wrapper);

        final View bubble = view.findViewById(R.id.chat_bubble);
        // The listener is set again on every bind so a recycled view reports the message it now
        // shows, not the one it was first bound to.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingMessageClickListener.onErrorMessageClicked(wrapper.message);
            }
        });
    }
}
