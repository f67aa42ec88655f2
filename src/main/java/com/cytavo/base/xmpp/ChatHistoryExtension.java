/*
 * Holds one parsed history element: the Message built from it, the optional cid attribute, and the
 * raw element tree. The provider fills these through setters after construction, and toXML
 * re-serializes the tree, so setMbe must have been called first.
 */
package com.cytavo.base.xmpp;

import com.cytavo.base.chat.Message;

import org.jivesoftware.smack.packet.PacketExtension;

class ChatHistoryExtension implements PacketExtension {

	final static String CHATHISTORY_NS = "http://xmpp.lorveto.com/protocol/history/v1";
	final static String CHATHISTORY_ELEMENT = "history";

	/**
	 * Raw element tree as parsed; only toXML reads it.
	 */
	private MapBackedElement mbe;
	private Message message;
	private String cid;

	@Override
	public String getElementName() {
		return CHATHISTORY_ELEMENT;
	}

	@Override
	public String getNamespace() {
		return CHATHISTORY_NS;
	}

	@Override
	public String toXML() {
		return mbe.toXml();
	}

	Message getMessage() {
		return message;
	}

	void setMessage(Message message) {
		this.message = message;
	}

	void setMbe(MapBackedElement mbe) {
		this.mbe = mbe;
	}

	/**
	 * @return cid sent with the history extension or <code>null</code>
	 */
	String getCid() {
		return cid;
	}

	void setCid(String cid) {
		this.cid = cid;
	}

}
