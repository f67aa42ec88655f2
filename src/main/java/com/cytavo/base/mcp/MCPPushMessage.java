/*
 * Holds one MCP push message: a required key, a notification-only flag and optional notification
 * text. The same fields travel as JSON through fromJson/toJson and through an Android Parcel.
 */
package com.cytavo.base.mcp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable MCP message which can be read from and written to JSON.
 */
public class MCPPushMessage implements Parcelable {
    public String title;
    public String text;
    public String key;
    public boolean notifOnly;
    public String longTitle;
    public String longText;

    public MCPPushMessage() {}

    public static MCPPushMessage fromJson(JSONObject json) throws JSONException {
        MCPPushMessage mcp = new MCPPushMessage();

        // Missing sub-fields come back as "" from optString. With no "notif" object at all, the
        // four notification fields stay null.
        JSONObject notification = json.optJSONObject("notif"); // notification isn't required
        if (notification != null) {
            mcp.title = notification.optString("title");
            mcp.text = notification.optString("text");
            mcp.longTitle = notification.optString("long_title");
            mcp.longText = notification.optString("long_text");
        }
        // The key is required, and getString throws JSONException if it is absent, so no message
        // is returned without a key.
        mcp.key = json.getString("key");
        mcp.notifOnly = json.optBoolean("notif_only", false);

        return mcp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The "notif" block is written only when both title and text are non-empty. A message with
        // only long_title/long_text loses them in JSON.
        if (hasNotificationData()) {
            JSONObject notif = new JSONObject();
            notif.put("title", title);
            notif.put("text", text);
            notif.put("long_title", longTitle);
            notif.put("long_text", longText);
            json.put("notif", notif);
        }

        json.put("key", key);
        json.put("notif_only", notifOnly);
        return json;
    }

    /**
     * Both values must be present. For example, a title of "Hi" with text "" returns false.
     */
    public boolean hasNotificationData() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor below. Changing one
        // without the other misassigns fields.
        out.writeString(title);
        out.writeString(text);
        out.writeString(key);
        // Parcel has no boolean writer here, so the flag is stored as 1/0 and read back by
        // comparing with 1.
        out.writeInt(notifOnly ? 1 : 0);
        out.writeString(longTitle);
        out.writeString(longText);
    }

    private MCPPushMessage(Parcel in) {
        title = in.readString();
        text = in.readString();
        key = in.readString();
        notifOnly = in.readInt() == 1;
        longTitle = in.readString();
        longText = in.readString();
    }

    public static final Parcelable.Creator<MCPPushMessage> CREATOR
        = new Parcelable.Creator<MCPPushMessage>() {
        public MCPPushMessage createFromParcel(Parcel in) {
            return new MCPPushMessage(in);
        }

        public MCPPushMessage[] newArray(int size) {
            return new MCPPushMessage[size];
        }
    };
}
