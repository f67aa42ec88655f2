/*
 * Parses an "mcp" payload's data into an MCPPushMessage. It reposts the message on the bus as an
 * MCPPushMessageEvent only when it carries notification data; otherwise it logs and drops it.
 * Parse errors propagate as JSONException to the dispatcher, which logs them.
 */
package com.cytavo.base.notification;

import com.cytavo.base.Log;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.MCPPushMessageEvent;
import com.cytavo.base.mcp.MCPPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

class MCPNotificationHandler implements JSONNotificationHandler {

    private final BusProvider busProvider;

    MCPNotificationHandler(BusProvider busProvider) {
        this.busProvider = busProvider;
    }

    @Override
    public void handle(JSONObject data) throws JSONException {
        MCPPushMessage message = MCPPushMessage.fromJson(data);
        triggerMcpNotification(message);
    }

    private void triggerMcpNotification(MCPPushMessage msg) {
        if (!msg.hasNotificationData()) {
            Log.d("MCPNotificationHandler", "Message has no notification data associated with it, bailing");
            return;
        }

        Log.d("MCPNotificationHandler", "Will show notification for mcp message");
        busProvider.post(new MCPPushMessageEvent(msg));
    }

}
