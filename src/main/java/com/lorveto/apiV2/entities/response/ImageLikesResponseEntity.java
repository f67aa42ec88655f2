/*
 * Gson model with a getter only; its list is filled by Gson through reflection.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;

/**
 * Users who liked one image.
 */
public class ImageLikesResponseEntity {

    /**
     * Stays empty unless the JSON has a users key.
     */
    @SerializedName("users")
    @Expose
    private ArrayList<User> users = new ArrayList<>();

    public ArrayList<User> getUsers() {
        return users;
    }
}
