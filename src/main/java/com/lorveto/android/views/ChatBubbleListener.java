/*
 * Callbacks for taps on a chat bubble's media or location, one per message kind that opens a
 * viewer; ChatBubble implements them itself.
 */
package com.lorveto.android.views;

import com.cytavo.base.chat.ChatMessage;

interface ChatBubbleListener {
	void onVideoClicked(ChatMessage message);
	void onImageClicked(ChatMessage message);
	void onAudioClicked(ChatMessage message);
	void onLocationClicked(ChatMessage message);
}
