/*
 * Marker interface implemented by chat log entries; it declares no members.
 */
package com.cytavo.base.ui.adapter.chat;

public interface ChatLogItem {
}
