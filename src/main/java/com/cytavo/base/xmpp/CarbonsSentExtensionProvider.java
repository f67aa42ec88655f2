/*
 * Parses a "sent" carbon element. It checks the element name and namespace, skips ahead to the
 * toUser child and reads its id and name, then skips to the history child and parses it with the
 * shared history parser. Finally it advances to the closing sent tag, so the parser is left at the
 * end of the extension.
 */
package com.cytavo.base.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

class CarbonsSentExtensionProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser xpp) throws Exception {
		PacketExtension pe = null;
		String name = xpp.getName();
		String ns = xpp.getNamespace();

		// The parser must be on the sent start tag in the expected namespace; anything else
		// throws.
		if (!CarbonsSentExtension.NAME.equals(name)) {
			throw new IllegalStateException("can only process history elements");
		}

		if (!CarbonsSentExtension.NS.equals(ns)) {
			throw new IllegalStateException("namespace incorrect, should be " + CarbonsSentExtension.NS);
		}

		// Fast forward to the toUser field
		fastForwardToElement(xpp, "toUser");
		MapBackedElement tue = ChatHistoryExtensionProvider.parserCurrent(xpp, "toUser",
				ChatHistoryExtension.CHATHISTORY_NS);

		String id = tue.getFirstChildTextAsString("id");
		String toName = tue.getFirstChildTextAsString("name");
		ToUserExtension toUser = new ToUserExtension();
		toUser.setId(id);
		toUser.setName(toName);

		// Fast forward to the history field.
		fastForwardToElement(xpp, ChatHistoryExtension.CHATHISTORY_ELEMENT);
		ChatHistoryExtension che = ChatHistoryExtensionProvider.parseChatHistoryExtension(xpp);
		// Moves past whatever is left inside the element so parsing carries on after the
		// extension.
		resetParser(xpp);

		if (che == null) {
			throw new IllegalStateException("Could not find history element");
		}

		pe = new CarbonsSentExtension(che, toUser);

		return pe;

	}

	/**
	 * Reads events until the end tag named sent; the namespace is not checked.
	 */
	private static void resetParser(XmlPullParser xpp) throws Exception {
		while (true) {
			int et = xpp.next();
			String name = xpp.getName();

			if (et == XmlPullParser.END_TAG && CarbonsSentExtension.NAME.equals(name)) {
				break;
			}

		}
	}

	/**
	 * Returns true at a start tag with the given name at any depth, or false on reaching the
	 * closing sent tag. TextUtils.equals allows the null names that getName returns for text
	 * events.
	 */
	private static boolean fastForwardToElement(XmlPullParser xpp, String elementName) throws Exception {
		while (true) {
			int et = xpp.next();
			String name = xpp.getName();

			if (et == XmlPullParser.START_TAG && TextUtils.equals(elementName, name)) {
				return true;
			}

			if (et == XmlPullParser.END_TAG && TextUtils.equals(CarbonsSentExtension.NAME, name)) {
				return false;
			}

		}
	}

}
