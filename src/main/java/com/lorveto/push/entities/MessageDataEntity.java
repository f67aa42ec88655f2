package com.lorveto.push.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data of a "message" push: the sender's name and id and the message text.
 */
public class MessageDataEntity {

    @SerializedName("with")
    @Expose
    public String with;

    @SerializedName("with_id")
    @Expose
    public String withId;

    @SerializedName("body")
    @Expose
    public String body;

    public static MessageDataEntity buildEntity(String json) {
        return new Gson().fromJson(json, MessageDataEntity.class);
    }

    public String getWith() {
        return with;
    }

    public String getWithId() {
        return withId;
    }
}
