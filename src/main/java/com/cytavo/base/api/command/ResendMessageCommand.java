package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.chat.PendingMessage;

/**
 * Hands a pending message back to the chat history to delete and resend it. This command makes no
 * request itself.
 */
public class ResendMessageCommand implements Command {

	private final LocalChatHistory chatHistory;
	private final PendingMessage chatMessage;

	public ResendMessageCommand(LocalChatHistory chatHistory, PendingMessage chatMessage, String tag) {
		this.chatHistory = chatHistory;
		this.chatMessage = chatMessage;
	}

	@Override
	public CommandResult execute(Context context) {

		// The chat history takes care of the actual (re)send,
		// so this command reports success right away
		chatHistory.deleteAndResend(chatMessage);
		// Success only means the hand-off happened, not that the message reached the server.
		return new CommandResult(this, CommandResult.Status.SUCCESS);
	}

}
