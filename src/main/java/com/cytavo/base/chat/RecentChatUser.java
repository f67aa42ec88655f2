/*
 * Holds one recent conversation's partner, unread count and last message, plus a comparator that
 * sorts conversations newest first.
 */
package com.cytavo.base.chat;

import com.cytavo.base.model.AppUser;

import java.util.Comparator;

/**
 * Represents a recent chat / conversation
 */
public class RecentChatUser {
    /**
     * Orders by lastMessageTimestamp descending, then by username ascending. Timestamps 200 and
     * 100 put the 200 entry first, and equal timestamps fall back to comparing usernames.
     */
    static final Comparator<RecentChatUser> BY_TIMESTAMP = new Comparator<RecentChatUser>() {
        @Override
        public int compare(RecentChatUser r1, RecentChatUser r2) {
            if (r1.lastMessageTimestamp > r2.lastMessageTimestamp) {
                return -1;
            } else if (r1.lastMessageTimestamp < r2.lastMessageTimestamp) {
                return 1;
            }

            return r1.username.compareTo(r2.username);
        }
    };

    public final String userId;
    public final String username;

    public final String cid;
    public final int numUnread;
    public final long lastMessageTimestamp;
    public final Message lastMessage;

    // optional user details
    public AppUser appUser;

    public RecentChatUser(String userId, String username, String cid, int numUnread, long lastMessageTimestamp, Message lastMessage, AppUser appUser) {
        this.userId = userId;
        this.username = username;
        this.cid = cid;
        this.numUnread = numUnread;
        this.lastMessageTimestamp = lastMessageTimestamp;
        this.lastMessage = lastMessage;
        this.appUser = appUser;
    }

    /**
     * Prefers the attached user's name and falls back to the username given at construction when
     * no user details are set.
     */
    public String getUsername() {
        if (appUser != null) {
            return appUser.getUsername();
        }

        return username;
    }

}
