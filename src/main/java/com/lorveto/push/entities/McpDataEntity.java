package com.lorveto.push.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data of an "mcp" push: the key of the message-center page and the notification texts.
 */
public class McpDataEntity {

    @SerializedName("key")
    @Expose
    public String key;

    @SerializedName("notif")
    @Expose
    private Notif notif;

    public static McpDataEntity buildEntity(String json) {
        return new Gson().fromJson(json, McpDataEntity.class);
    }

    public Notif getNotif() {
        return notif;
    }

    public static class Notif {
        @SerializedName("title")
        @Expose
        public String title;

        @SerializedName("text")
        @Expose
        public String text;

        /**
         * Optional; when present it is the ticker and the expanded text.
         */
        @SerializedName("long_text")
        @Expose
        public String longText;

        @SerializedName("long_title")
        @Expose
        public String longTitle;
    }
}
