/*
 * Holds a friend-requests response as Gson maps it: one list of received requests and one of sent
 * requests, each with a flag that tells whether the server has more. Each Request carries a User,
 * the request id and a ts value. Both lists start empty, so a reply that omits "received" or
 * "sent" leaves an empty list rather than null. A setter can still put null in.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendRequestsResponseEntity implements Serializable {

    @SerializedName("received_has_more")
    @Expose
    public boolean receivedHasMore;
    @SerializedName("received")
    @Expose
    public ArrayList<Request> received = new ArrayList<>();

    @SerializedName("sent_has_more")
    @Expose
    public boolean sentHasMore;
    @SerializedName("sent")
    @Expose
    public ArrayList<Request> sent = new ArrayList<>();

    public boolean isSentHasMore() {
        return sentHasMore;
    }

    public void setSentHasMore(boolean sentHasMore) {
        this.sentHasMore = sentHasMore;
    }

    public boolean isReceivedHasMore() {
        return receivedHasMore;
    }

    public void setReceivedHasMore(boolean receivedHasMore) {
        this.receivedHasMore = receivedHasMore;
    }

    public ArrayList<Request> getReceived() {
        return received;
    }

    public void setReceived(ArrayList<Request> received) {
        this.received = received;
    }

    public ArrayList<Request> getSent() {
        return sent;
    }

    public void setSent(ArrayList<Request> sent) {
        this.sent = sent;
    }

    public static class Request implements Serializable {
        @SerializedName("user")
        @Expose
        public User user;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("ts")
        @Expose
        public long ts;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }
}
