/*
 * Callback with one notification each for taps on pending rows and on errored PendingMessage rows.
 */
package com.cytavo.base.ui.adapter.chat;

import com.cytavo.base.chat.PendingMessage;

public interface PendingMessageClickListener {
    public void onPendingMessageClicked(PendingMessage message);
    public void onErrorMessageClicked(PendingMessage message);
}
