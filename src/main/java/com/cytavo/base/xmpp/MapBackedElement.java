package com.cytavo.base.xmpp;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A parsed XML element: attributes by name, child elements by name in document order, and its own
 * text. toXml writes it back out.
 */
class MapBackedElement {
	private final String name;
	private final String namespace;
	private final Map<String, String> attributes = Maps.newLinkedHashMap();
	private final ListMultimap<String, MapBackedElement> children = LinkedListMultimap.create();
	private String text;

	MapBackedElement(String name, String namespace) {
		this.name = name;
		this.namespace = namespace;
	}

	void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	void addChild(MapBackedElement child) {
		children.put(child.name, child);
	}

	void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the first child with this name, or <code>null</code>
	 */
	MapBackedElement getFirstChild(String childName) {
		List<MapBackedElement> found = children.get(childName);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * @return the text of the first child with this name, or <code>null</code> when there is no such
	 *         child
	 */
	String getFirstChildTextAsString(String childName) {
		MapBackedElement child = getFirstChild(childName);
		return child == null ? null : child.text;
	}

	/**
	 * True only for the text "true", ignoring case; the default when the child is missing or empty.
	 */
	boolean getFirstChildTextAsBoolean(String childName, boolean defaultValue) {
		String value = getFirstChildTextAsString(childName);
		return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
	}

	long getFirstChildTextAsLong(String childName, long defaultValue) {
		try {
			return Long.parseLong(getFirstChildTextAsString(childName));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	double getFirstChildTextAsDouble(String childName, double defaultValue) {
		try {
			return Double.parseDouble(getFirstChildTextAsString(childName));
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	String toXml() {
		return toXml(null);
	}

	/**
	 * The xmlns attribute is written only where the namespace differs from the parent's.
	 */
	private String toXml(String parentNamespace) {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(name);
		if (namespace != null && !namespace.isEmpty() && !namespace.equals(parentNamespace)) {
			buf.append(" xmlns='").append(StringUtils.escapeForXML(namespace)).append('\'');
		}
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			buf.append(' ').append(attribute.getKey()).append("='")
					.append(StringUtils.escapeForXML(attribute.getValue())).append('\'');
		}
		buf.append('>');
		if (text != null) {
			buf.append(StringUtils.escapeForXML(text));
		}
		for (MapBackedElement child : children.values()) {
			buf.append(child.toXml(namespace));
		}
		buf.append("</").append(name).append('>');
		return buf.toString();
	}
}
