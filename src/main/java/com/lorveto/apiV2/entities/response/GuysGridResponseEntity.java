/*
 * Gson model wrapping the users array of a search response.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by a grid or map search.
 */
public class GuysGridResponseEntity {

    /**
     * Defaults to an empty list, so a body without a users key yields no entries rather than null.
     */
    @SerializedName("users")
    @Expose
    private List<User> users = new ArrayList<>();

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
