/*
 * Models a "sent" carbon element that carries a parsed chat history and the recipient that was
 * read with it. toXML wraps only the history element, so the recipient is kept for its getter but
 * is not written out.
 */
package com.cytavo.base.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

class CarbonsSentExtension implements PacketExtension {
	final static String NS = "http://xmpp.lorveto.com/protocol/carbons/v1";
	final static String NAME = "sent";

	private final ChatHistoryExtension che;
	private final ToUserExtension tue;

	CarbonsSentExtension(ChatHistoryExtension che, ToUserExtension tue) {
		this.che = che;
		this.tue = tue;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		// The namespace written here is the same value as NS.
		buf.append("<sent ").append("xmlns='http://xmpp.lorveto.com/protocol/carbons/v1'>").append(che.toXML())
				.append("</sent>");
		return buf.toString();
	}

	ChatHistoryExtension getChatHistoryExtension() {
		return che;
	}

	ToUserExtension getToUserExtension() {
		return tue;
	}

	@Override
	public String getElementName() {
		return NAME;
	}

	@Override
	public String getNamespace() {
		return NS;
	}
}
