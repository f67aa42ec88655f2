/*
 * Wraps cancellation of one pending message as a command: it asks the chat history's sender to
 * cancel the message and reports SUCCESS only when a sender exists and accepts the cancellation.
 */
package com.cytavo.base.chat;

import android.content.Context;

import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;

public class CancelPendingMessageCommand implements Command {
    private final LocalChatHistory chatHistory;
    private final PendingMessage message;

    public CancelPendingMessageCommand(LocalChatHistory chatHistory, PendingMessage message) {
        this.chatHistory = chatHistory;
        this.message = message;
    }

    @Override
    public CommandResult execute(Context context) {
        PendingMessageSender sender = chatHistory.getSender();
        // A missing sender gives FAILURE instead of an exception.
        if (sender != null && sender.cancelPendingMessage(message)) {
            return new CommandResult(this, CommandResult.Status.SUCCESS);
        }

        return new CommandResult(this, CommandResult.Status.FAILURE);
    }
}
