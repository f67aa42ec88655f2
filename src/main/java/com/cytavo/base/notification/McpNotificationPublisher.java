/*
 * Contract for posting a notification from an MCP push message event.
 */
package com.cytavo.base.notification;

import com.cytavo.base.event.MCPPushMessageEvent;

public interface McpNotificationPublisher {

    void publish(MCPPushMessageEvent event);

}
