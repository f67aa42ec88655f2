package com.lorveto.push.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

public class GrantAccessEntity {

    @SerializedName("target_id")
    @Expose
    public String targetId;
    @SerializedName("user_data")
    @Expose
    public String user;

    public static GrantAccessEntity buildEntity(String json) {
        return new Gson().fromJson(json, GrantAccessEntity.class);
    }

    /**
     * @return The targetId
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * @param targetId The target_id
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * @return
     *     The user, parsed from the JSON in user_data
     */
    public User getUser() {
        // Parses the JSON on every call, so each call returns a new User. A null user_data gives
        // null.
        return new Gson().fromJson(user, User.class);
    }

    /**
     * @param user
     *     The user as JSON
     */
    public void setUser(String user) {
        this.user = user;
    }

}
