/*
 * Maps each FriendshipState to UI resources: an icon, an overflow title, toast strings and, for
 * some states, a confirmation prompt with button labels. R.string.none marks an unused slot, and
 * the five-argument constructor fills all four dialog slots with it. That makes dialogRequired
 * false for NOT_FRIEND and ERROR. from looks a state up and falls back to ERROR, and the show
 * methods decide per host activity whether the optional buttons appear.
 */
package com.lorveto.ui.fragments;

import android.app.Activity;
import android.content.res.Resources;

import com.lorveto.ui.activities.FriendsActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.command.FriendshipState;

public enum LorveToFriendshipState {
    NOT_FRIEND(FriendshipState.NOT_FRIEND, R.drawable.buddies_add_32px, R.string.friend, R.string.none, R.string.friendship_status_update_error),
    PENDING_SENT(FriendshipState.PENDING_SENT, R.drawable.buddies_add_blue_32px, R.string.unfriend, R.string.friend_request_sent, R.string.error_while_sending_friendship_request, R.string.cancel_friend_request_prompt, R.string.cancel_friend_request, R.string.none, R.string.guysoverlay_viewprofile),
    PENDING_RECEIVED(FriendshipState.PENDING_RECEIVED, R.drawable.buddies_add_32px, R.string.friend, R.string.none, R.string.friendship_status_update_error, R.string.accept_friend_request, R.string.accept, R.string.guysoverlay_viewprofile, R.string.decline),
    FRIEND(FriendshipState.FRIEND, R.drawable.buddies_add_blue_32px, R.string.unfriend, R.string.none, R.string.friendship_status_update_error, R.string.is_your_friend, R.string.unfriend, R.string.none, R.string.none),
    ERROR(FriendshipState.ERROR, R.drawable.ic_warning_24px, R.string.error, R.string.friendship_status_error, R.string.friendship_status_error);

    private final FriendshipState state;
    private final int icon;
    private final int title;
    private final int message;
    private final int error;
    private final int prompt;
    private final int positive;
    private final int neutral;
    private final int negative;

    private LorveToFriendshipState(FriendshipState state, int icon, int title, int message, int error) {
        // R.string.none is the sentinel that every check below compares against.
        this(state, icon, title, message, error, R.string.none, R.string.none, R.string.none, R.string.none);
    }

    private LorveToFriendshipState(FriendshipState state, int icon, int title, int message, int error, int prompt,
                                  int positive, int neutral, int negative) {
        this.state = state;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.error = error;
        this.prompt = prompt;
        this.positive = positive;
        this.neutral = neutral;
        this.negative = negative;
    }

    public static LorveToFriendshipState from(FriendshipState state) {
        for (LorveToFriendshipState s : values()) {
            // A linear search over the five constants. A state with no entry, or null, matches
            // nothing and gives ERROR.
            if (s.state() == state) return s;
        }
        return ERROR;
    }

    public FriendshipState state() {
        return state;
    }

    public int icon() {
        return icon;
    }

    public int overflowTitle() {
        return title;
    }

    public int toastMessage() {
        return message;
    }

    public int toastError() {
        return error;
    }

    public String prompt(Resources resources, String name) {
        // Uses name as the format argument. It is meaningful only when dialogRequired is true,
        // because otherwise it resolves R.string.none.
        return resources.getString(prompt, name);
    }

    public boolean dialogRequired() {
        return prompt != R.string.none;
    }

    public int positiveButton() {
        return positive;
    }

    public int neutralButton() {
        return neutral;
    }

    public boolean showNeutralButton(Activity activity) {
        // The neutral button shows only in FriendsActivity and only when set. For example,
        // PENDING_RECEIVED shows its view-profile button there, while PENDING_SENT and FRIEND
        // never show one.
        return activity instanceof FriendsActivity && (neutral != R.string.none);
    }

    public boolean showNegativeButton(Activity activity) {
        // PENDING_SENT has a view-profile negative button, shown in FriendsActivity but hidden in
        // UserProfileActivity. NOT_FRIEND, FRIEND and ERROR hold none, so they never show it.
        return (negative != R.string.none) && !(activity instanceof UserProfileActivity && this == PENDING_SENT);
    }

    public int negativeButton() {
        return negative;
    }
}
