package com.lorveto.model.entities.user;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Another user's profile as users/{uid}/profile returns it: the user, the likes of the profile
 * and its images, and the friendship with the current user. Stored as one Room row per user.
 */
@Entity(tableName = "appuser")
public class AppUser implements Serializable {

    @PrimaryKey
    private int roomId;

    @Expose
    @SerializedName("can_friend")
    public boolean canFriend;

    @Expose
    @SerializedName("user")
    public User user;

    @Expose
    @SerializedName("friend")
    public Friend friend;

    @Expose
    @SerializedName("likes")
    public Likes likes;

    /**
     * The key follows the user id, so saving a user again replaces that user's row only.
     */
    public int getRoomId() {
        return user != null && user.userId != null ? user.userId.hashCode() : roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public Likes getLikes() {
        return likes;
    }

    public void setLikes(Likes likes) {
        this.likes = likes;
    }

    public static class Friend implements Serializable {
        /**
         * A FriendshipState name, such as NOT_FRIEND or PENDING_SENT.
         */
        @Expose
        @SerializedName("status")
        public String friendStatus;

        public String getFriendStatus() {
            return friendStatus;
        }
    }

    public static class Likes implements Serializable {
        @Expose
        @SerializedName("images")
        public ArrayList<AppUserImage> appUserImages = new ArrayList<>();

        @Expose
        @SerializedName("like_status")
        public Boolean likeStatus;

        @Expose
        @SerializedName("like_count")
        public Integer likeCount;

        public ArrayList<AppUserImage> getAppUserImages() {
            return appUserImages;
        }
    }

    public static class AppUserImage implements Serializable {
        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("like_count")
        public int likeCount;

        @Expose
        @SerializedName("like_status")
        public boolean likeStatus;

        public String getName() {
            return name;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public boolean isLikeStatus() {
            return likeStatus;
        }
    }
}
