/*
 * Request body naming a user plus four independent switches for how the server handles the
 * OneSignal player, each set through its own setter.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * OneSignal player id and what the server should do with it.
 */
public class ProcessOneSignalRequestEntity {

    /**
     * Stays null unless setUserId is called.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * These are primitive booleans, so any switch left unset is serialized as false rather than
     * left out.
     */
    @SerializedName("store_player")
    @Expose
    private boolean storePlayer;

    @SerializedName("send_user_tags")
    @Expose
    private boolean sendUserTags;

    @SerializedName("send_empty_tags")
    @Expose
    private boolean sendEmptyTags;

    @SerializedName("update_current_player")
    @Expose
    private boolean updateCurrentPlayer;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStorePlayer(boolean storePlayer) {
        this.storePlayer = storePlayer;
    }

    public void setSendUserTags(boolean sendUserTags) {
        this.sendUserTags = sendUserTags;
    }

    public void setSendEmptyTags(boolean sendEmptyTags) {
        this.sendEmptyTags = sendEmptyTags;
    }

    public void setUpdateCurrentPlayer(boolean updateCurrentPlayer) {
        this.updateCurrentPlayer = updateCurrentPlayer;
    }
}
