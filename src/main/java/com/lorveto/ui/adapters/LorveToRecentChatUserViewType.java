/*
 * Binds recent-chat entries to GuyBanner views for a typed adapter. Each bind first clears the
 * recycled banner. It then fills in the user's id, name, cid, unread count, last message and a
 * time-or-date label, chosen by whether the last message was today. When the user is found in the
 * API's user cache and the current user has a LorveTo profile, the banner also receives that user
 * and the current user's location.
 */
package com.lorveto.ui.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveto.android.views.GuyBanner;
import com.lorveto.application.LorveTo;
import com.cytavo.base.chat.RecentChatUser;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;

import java.text.DateFormat;
import java.util.Date;

public class LorveToRecentChatUserViewType implements BaseTypedAdapter.AdapterViewType<RecentChatUser> {

    private final int type;

    public LorveToRecentChatUserViewType(int type) {
        this.type = type;
    }

    /**
     * Clears the fields it covers, so values from an earlier row do not carry over when the next
     * row lacks them. It returns the same banner so populateView can bind in one expression.
     */
    private static GuyBanner resetGuyBanner(GuyBanner guyBanner) {
        guyBanner.setUsername(null);
        guyBanner.setCid(null);
        guyBanner.setChatCount(0);
        guyBanner.setLastMessageAt(null);
        guyBanner.setLastMessage(null);
        guyBanner.setTag(null);
        guyBanner.setImageListener(null);
        guyBanner.resetIcon();
        return guyBanner;
    }

    private static String formatSameDayTime(Context context, long when) {
        DateFormat fmt = getDateFormatter(context, when);
        return fmt.format(new Date(when));
    }

    /**
     * Uses the locale's time format when the timestamp falls on today and its date format
     * otherwise; e.g. a message from this morning shows a clock time, one from last week a date.
     */
    private static DateFormat getDateFormatter(Context context, long when) {
        if(DateUtils.isToday(when)) {
            //Time
            return android.text.format.DateFormat.getTimeFormat(context);
        } else {
            //Date
            return android.text.format.DateFormat.getDateFormat(context);
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Builds the banner from the static LorveTo.context, so the inflater and parent go unused.
        return new GuyBanner(LorveTo.context);
    }

    @Override
    public void populateView(View view, RecentChatUser chatUser) {
        GuyBanner banner = resetGuyBanner((GuyBanner)view);

        String userId = chatUser.userId;
        banner.setUserId(userId);
        banner.setUsername(chatUser.username);
        banner.setCid(chatUser.cid);
        banner.setChatCount(chatUser.numUnread);
        // The label uses LorveTo.current as its context while the bubble format uses the view's
        // own context; both follow the same today-or-earlier rule.
        banner.setLastMessageAt(formatSameDayTime(LorveTo.current, chatUser.lastMessageTimestamp));
        banner.setChatBubbleDateFormat(getDateFormatter(view.getContext(), chatUser.lastMessageTimestamp));

        if(chatUser.lastMessage != null) {
            banner.setLastMessage(chatUser.lastMessage);
        } else {
            banner.setLastMessage(null);
        }

        // Only when this lookup finds the user and a LorveTo profile exists for the current user
        // does the banner get extra user details; otherwise it keeps just the fields set above.
        AppUser appUser = LorveTo.current.getApi().getUserCache().loadUser(userId);
        if (appUser != null && LorveTo.currentUser().getLorveToUser() != null) {
            banner.setUser(LorveTo.current, appUser, LorveTo.currentUser().getLorveToUser().getLocation());
        }
    }
}
