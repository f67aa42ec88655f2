/*
 * Holds the signed-in account as the server returns it (premium flag, keys, analytics dimensions,
 * profile, settings, favourite and blocked lists), parsed by Gson and stored by Room in the
 * currentuser table. Equality and hash use only settings and user, so instances with different
 * favs or keys still compare equal. deepClone copies the whole graph through Java serialization,
 * so every referenced type must itself be Serializable, or the copy comes back null.
 */
package com.lorveto.model.entities.user;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.application.LorveTo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

@Entity(tableName = "currentuser")
public class CurrentUser implements Serializable, Cloneable {
    @PrimaryKey()
    private int id;

    @Expose
    @SerializedName("premium")
    public Boolean premium;

    @Expose
    @SerializedName("xmpp_password")
    public String xmppPassword;

    @Expose
    @SerializedName("api_key")
    public String apiKey;

    @Expose
    @SerializedName("ga_custom_dimensions")
    public HashMap<Integer, String> gaCustomDimensions = new HashMap<>();

    @Expose
    @SerializedName("user")
    public User user;

    @Expose
    @SerializedName("settings")
    public UserSettings settings;

    @Expose
    @SerializedName("favs")
    public ArrayList<String> favs = new ArrayList<>();

    @Expose
    @SerializedName("blocked")
    public ArrayList<String> blocked = new ArrayList<>();

    @Expose(serialize = false, deserialize = false)
    public UserLikes userLikes;

    /**
     * Writes this object to an in-memory byte stream and reads it back, producing a copy with its
     * own lists, map and nested objects. Any IOException, including one raised for a
     * non-Serializable field, or a ClassNotFoundException ends in null, so callers need a null
     * check.
     */
    public CurrentUser deepClone() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (CurrentUser) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CurrentUser) {
            CurrentUser _obj = (CurrentUser) obj;
            return Objects.equals(_obj.settings, this.settings) && Objects.equals(_obj.user, this.user);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(settings, user);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Expects premium to be non-null, since the negation unboxes it. A false flag is upgraded to
     * true, and stored, when LorveTo.context is set and LorveTo.currentUser() reports premium for
     * it; a true flag is never lowered.
     */
    public Boolean getPremium() {
        if (!this.premium) {
            if (LorveTo.context != null && LorveTo.currentUser().isPremium(LorveTo.context)) {
                this.premium = true;
            }
        }
        return this.premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public String getXmppPassword() {
        return xmppPassword;
    }

    public void setXmppPassword(String xmppPassword) {
        this.xmppPassword = xmppPassword;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public HashMap<Integer, String> getGaCustomDimensions() {
        return gaCustomDimensions;
    }

    public void setGaCustomDimensions(HashMap<Integer, String> gaCustomDimensions) {
        this.gaCustomDimensions = gaCustomDimensions;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserSettings getSettings() {
        return settings;
    }

    public void setSettings(UserSettings settings) {
        this.settings = settings;
    }

    /**
     * Hands back a fresh empty list when favs is null, and that list is not stored, so items added
     * to it are lost. When favs is set, the live list is returned and edits change this object.
     */
    public ArrayList<String> getFavs() {
        return this.favs == null ? new ArrayList<String>() : this.favs;
    }

    public void setFavs(ArrayList<String> favs) {
        this.favs = favs;
    }

    /**
     * Unlike getFavs, this returns null if blocked was set to null.
     */
    public ArrayList<String> getBlocked() {
        return blocked;
    }

    public void setBlocked(ArrayList<String> blocked) {
        this.blocked = blocked;
    }

    public UserLikes getUserLikes() {
        return this.userLikes;
    }

    public void setUserLikes(UserLikes userLikes) {
        this.userLikes = userLikes;
    }
}
