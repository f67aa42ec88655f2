package com.lorveto.model.entities.notifications;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.io.Serializable;
import java.util.ArrayList;

@Entity(tableName = "notification")
public class NotificationStreamItem {
    @PrimaryKey(autoGenerate = true)
    private int id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("ts")
    private long ts;

    @Expose
    @SerializedName("data")
    private Data data;

    /**
     * Compares ts and then type, so id and data play no part in equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NotificationStreamItem) {
            return this.ts == ((NotificationStreamItem) obj).ts && this.type.equals(((NotificationStreamItem) obj).type);
        }
        return false;
    }

    /**
     * Folds the two 32-bit halves of ts together, then mixes in type's hash (0 when type is null),
     * using the same fields as equals. For example, ts 1 with a null type gives 1 ^ 0 = 1, then 31
     * * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        int result = (int) (ts ^ (ts >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Data has an implicit no-arg constructor, so Gson runs the initializers. count stays 0 and
     * notifImages stays an empty list when their keys are absent, while notifUser and notifImage
     * stay null.
     */
    public static class Data implements Serializable {
        @Expose
        @SerializedName("user")
        private User notifUser;

        @Expose
        @SerializedName("count")
        private int count = 0;

        @Expose
        @SerializedName("images")
        private ArrayList<User.Image> notifImages = new ArrayList<>();

        @Expose
        @SerializedName("image")
        private User.Image notifImage;

        @Expose
        @SerializedName("reason")
        private int reason;

        public User getNotifUser() {
            return notifUser;
        }

        public void setNotifUser(User notifUser) {
            this.notifUser = notifUser;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<User.Image> getNotifImages() {
            return notifImages;
        }

        public void setNotifImages(ArrayList<User.Image> notifImages) {
            this.notifImages = notifImages;
        }

        public User.Image getNotifImage() {
            return notifImage;
        }

        public void setNotifImage(User.Image notifImage) {
            this.notifImage = notifImage;
        }

        public int getReason() {
            return reason;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }
    }
}
