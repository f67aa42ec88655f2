/*
 * Pairs each SearchFilter.LastOnline value with a string resource; times resolves these into
 * labels, and toString returns the label.
 */
package com.lorveto.ui.activities;

import android.content.Context;

import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.SearchFilter;

public enum LastOnlineResourceMapping {

    ANYTIME(SearchFilter.LastOnline.ANYTIME, Integer.MIN_VALUE),
    NOW(SearchFilter.LastOnline.NOW, R.string.online_now),
    TODAY(SearchFilter.LastOnline.TODAY, R.string.online_today),
    THIS_WEEK(SearchFilter.LastOnline.THIS_WEEK, R.string.online_this_week),
    THIS_MONTH(SearchFilter.LastOnline.THIS_MONTH, R.string.online_this_month);
    private final SearchFilter.LastOnline lastOnline;
    private final int labelId;
    private String label;

    LastOnlineResourceMapping(SearchFilter.LastOnline lastOnline, int labelId) {
        this.lastOnline = lastOnline;
        this.labelId = labelId;
    }

    /**
     * Skips the first constant, ANYTIME: of 5 values it returns 4, NOW through THIS_MONTH, each
     * labelled with the given context. The label is stored on the shared constant, so every call
     * overwrites it for all users of that constant.
     */
    public static LastOnlineResourceMapping[] times(final Context context) {
        LastOnlineResourceMapping[] lastOnlineResourceMappings = values();
        int length = lastOnlineResourceMappings.length - 1;
        LastOnlineResourceMapping[] times = new LastOnlineResourceMapping[length];
        for (int i = 0; i < length; i++) {
            times[i] = lastOnlineResourceMappings[i + 1].init(context);
        }
        return times;
    }

    public SearchFilter.LastOnline getLastOnline() {
        return lastOnline;
    }

    private LastOnlineResourceMapping init(final Context context) {
        this.label = context.getString(labelId);
        return this;
    }

    @Override
    public String toString() {
        // Null until times has labelled this constant.
        return label;
    }
}
