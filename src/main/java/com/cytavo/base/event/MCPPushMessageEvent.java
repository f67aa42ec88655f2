/*
 * Main-thread event that wraps an MCPPushMessage so it can be delivered to main-thread
 * subscribers.
 */
package com.cytavo.base.event;

import com.cytavo.base.mcp.MCPPushMessage;

public class MCPPushMessageEvent implements MainThreadEvent {
    public final MCPPushMessage message;

    public MCPPushMessageEvent(MCPPushMessage message) {
        this.message = message;
    }
}
