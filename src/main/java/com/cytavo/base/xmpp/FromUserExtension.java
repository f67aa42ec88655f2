/*
 * Represents the sender of a chat-history message as a Smack packet extension. toXML writes a
 * fromUser element in the chat-history namespace with escaped id and name children. The nested
 * Provider reads those two children back to rebuild the object.
 */
package com.cytavo.base.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * The user a chat message comes from, as a fromUser element with id and name children in the
 * history namespace.
 */
class FromUserExtension implements PacketExtension {

	static final String ELEMENT_NAME = "fromUser";

	private String id;
	private String name;

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return ChatHistoryExtension.CHATHISTORY_NS;
	}

	@Override
	public String toXML() {
		return "<" + getElementName() + " xmlns='" + getNamespace() + "'><id>" + StringUtils.escapeForXML(id)
				+ "</id><name>" + StringUtils.escapeForXML(name) + "</name></" + getElementName() + ">";
	}

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	/**
	 * Parses fromUser elements, and toUser elements into a ToUserExtension.
	 */
	static class Provider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser xpp) throws Exception {
			// ToUserExtension is assigned to a FromUserExtension variable, so it is a subclass,
			// and the element's local name alone decides which of the two is built.
			final FromUserExtension user = ToUserExtension.ELEMENT_NAME.equals(xpp.getName())
					? new ToUserExtension() : new FromUserExtension();
			final MapBackedElement element = ChatHistoryExtensionProvider.parserCurrent(xpp, xpp.getName(),
					xpp.getNamespace());
			// If the id or name child is absent, getFirstChildTextAsString returns null and that
			// field stays null.
			user.setId(element.getFirstChildTextAsString("id"));
			user.setName(element.getFirstChildTextAsString("name"));
			return user;
		}
	}
}
