/*
 * Turns history elements into ChatHistoryExtension objects. parserCurrent first reads the whole
 * element into a generic tree, and named children of that tree are then copied into a Message. The
 * static helpers are also used by the carbons provider to parse toUser and history children.
 */
package com.cytavo.base.xmpp;

import android.location.Location;

import com.cytavo.base.chat.Message;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

class ChatHistoryExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser xpp) throws Exception {
		PacketExtension pe = null;
		String name = xpp.getName();
		String ns = xpp.getNamespace();

		// Only a history element in the history namespace is accepted; anything else throws.
		if (!ChatHistoryExtension.CHATHISTORY_ELEMENT.equals(name)) {
			throw new IllegalStateException("can only process history elements");
		}

		if (!ChatHistoryExtension.CHATHISTORY_NS.equals(ns)) {
			throw new IllegalStateException("namespace incorrect, should be " + ChatHistoryExtension.CHATHISTORY_NS);
		}

		pe = parseChatHistoryExtension(xpp);

		return pe;
	}

	/**
	 * Expects the parser on the history start tag and leaves it on the matching end tag.
	 */
	static ChatHistoryExtension parseChatHistoryExtension(XmlPullParser xpp) throws Exception {
		// Check if this history extension has the cid (client id) present in the start tag
		final String cid = xpp.getAttributeValue("", "cid");

		final MapBackedElement history = parserCurrent(xpp, ChatHistoryExtension.CHATHISTORY_ELEMENT,
				ChatHistoryExtension.CHATHISTORY_NS);
		final String messageType = history.getFirstChildTextAsString("type");
		final String messageBody = history.getFirstChildTextAsString("body");
		// A missing incoming element counts as incoming, and a missing ts becomes 0.
		final boolean incoming = history.getFirstChildTextAsBoolean("incoming", true);
		final Message message = new Message(messageType, messageBody, incoming);

		// This is the message id from the server
		message.msgId = history.getFirstChildTextAsString("id");
		message.ts = history.getFirstChildTextAsLong("ts", 0L);
		message.url = history.getFirstChildTextAsString("url");
		message.xmppId = history.getFirstChildTextAsString("xmppId");
		message.videoUrl = history.getFirstChildTextAsString("video_url");
		// contains is case-sensitive: "true" gives true, while "True" or a missing element gives
		// false; is_broadcast below follows the same rule.
		message.isInterstitial = !(history.getFirstChildTextAsString("is_interstitial") == null)
				&& (history.getFirstChildTextAsString("is_interstitial").contains("true")) ? true : false;
		message.isBroadcast = !(history.getFirstChildTextAsString("is_broadcast") == null)
				&& history.getFirstChildTextAsString("is_broadcast").contains("true") ? true : false;

		// A location is set only when a loc child exists; a missing lat or lng becomes 0.
		final MapBackedElement loc = history.getFirstChild("loc");
		if (null != loc) {
			final Location rawLoc = new Location("XMPP");
			rawLoc.setLatitude(loc.getFirstChildTextAsDouble("lat", 0d));
			rawLoc.setLongitude(loc.getFirstChildTextAsDouble("lng", 0d));
			message.location = rawLoc;
		}

		final ChatHistoryExtension che = new ChatHistoryExtension();
		che.setMessage(message);
		che.setMbe(history);
		che.setCid(cid);
		return che;
	}

	/**
	 * Builds an element from the current start tag and reads up to its end tag. Each child start
	 * tag starts a recursive call that reads up to that child's own end tag, text events are added
	 * to this element's text, and the loop ends at an end tag whose name and namespace match the
	 * root. For example, <history><type>text</type></history> gives history with one child type
	 * whose text is "text".
	 */
	static MapBackedElement parserCurrent(XmlPullParser xpp, String rootElement, String rootNamespace) throws Exception {

		int et = xpp.getEventType();
		String name = xpp.getName();
		String ns = xpp.getNamespace();
		MapBackedElement current = new MapBackedElement(name, ns);
		addAttributes(xpp, current);

		StringBuilder text = new StringBuilder();

		while (true) {
			et = xpp.next();
			name = xpp.getName();
			ns = xpp.getNamespace();
			if (et == XmlPullParser.START_TAG) {
				MapBackedElement mbe = parserCurrent(xpp, name, ns);
				current.addChild(mbe);
			} else if (et == XmlPullParser.END_TAG) {
				current.setText(text.toString());
				if (name.equals(rootElement) && ns.equals(rootNamespace)) {
					break;
				}
			} else if (et == XmlPullParser.TEXT) {
				text.append(xpp.getText());
			}
		}

		return current;
	}

	/**
	 * Copies every attribute of the current start tag onto the element.
	 */
	private static void addAttributes(XmlPullParser xpp, MapBackedElement current) {
		for (int i = 0; i < xpp.getAttributeCount(); i++) {
			current.addAttribute(xpp.getAttributeName(i), xpp.getAttributeValue(i));
		}
	}

}
