/*
 * Turns a "message" payload into a NewChatMessageEvent on the bus. The event carries the
 * conversation id, the sender's lowercased name and id, and the parsed message.
 */
package com.cytavo.base.notification;

import com.cytavo.base.chat.ChatHistoryUtil;
import com.cytavo.base.chat.Message;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.NewChatMessageEvent;

import org.json.JSONException;
import org.json.JSONObject;

class MessageNotificationHandler implements JSONNotificationHandler {

    private final BusProvider busProvider;

    MessageNotificationHandler(BusProvider busProvider) {
        this.busProvider = busProvider;
    }

    @Override
    public void handle(JSONObject data) throws JSONException {
        // Every field is read before posting, so a missing key throws JSONException and no partial
        // event is sent.
        final String cid = data.getString("cid");
        final String fromUser = data.getString("with").toLowerCase();
        final String fromUid = data.getString("with_id");
        final Message msg = ChatHistoryUtil.parseMessage(data);

        busProvider.post(new NewChatMessageEvent(cid, fromUser, fromUid, msg));
    }

}
