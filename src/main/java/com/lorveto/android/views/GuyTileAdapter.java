/*
 * Feeds a list of recent chat partners into GuyTile views, each made square from one dimension
 * resource. Each tile gets the partner's name and unread count straight from its RecentChatUser
 * entry. The profile image comes from the user cache when the user is there; otherwise a
 * GetUserCommand is run through the activity, and its success callback loads the image into that
 * same tile. updateUnreadCounts swaps in a new list and redraws only when a partner found in both
 * lists has a changed unread count.
 */
package com.lorveto.android.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.GetUserCommand;
import com.cytavo.base.chat.RecentChatUser;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.prefs.AppPrefs;

import java.util.List;

public class GuyTileAdapter extends BaseAdapter {
    private final LorveToFragmentActivity activity;

    private final int widthHeight;

    private List<RecentChatUser> recentChatUsers;

    public GuyTileAdapter(LorveToFragmentActivity activity, List<RecentChatUser> recentChatUsers) {
        this.activity = activity;
        this.recentChatUsers = recentChatUsers;
        widthHeight = activity.getResources().getDimensionPixelSize(R.dimen.chat_switcher_size);
    }

    /**
     * Two entries count as changed only when they share a username and differ in numUnread;
     * entries for different users never count as changed.
     */
    private static boolean hasUnreadCountChanged(RecentChatUser newChatUser, RecentChatUser oldChatUser) {
        return isSameUser(newChatUser, oldChatUser) && newChatUser.numUnread != oldChatUser.numUnread;
    }

    private static boolean isSameUser(RecentChatUser newChatUser, RecentChatUser oldChatUser) {
        return TextUtils.equals(oldChatUser.username, newChatUser.username);
    }

    @Override
    public int getCount() {
        return recentChatUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return recentChatUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new tile is built on every call and convertView is not reused, so the callback below
        // always targets the tile this call returns.
        final GuyTile tile = new GuyTile(activity, null);
        final Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(widthHeight, widthHeight);
        tile.setLayoutParams(layoutParams);
        final RecentChatUser recentChatUser = recentChatUsers.get(position);
        tile.setUsername(recentChatUser.username);

        tile.setUnreadChatCount(recentChatUser.numUnread);
        AppApi api = ((LorveTo) activity.getApplication()).getApi();
        final AppUser user = api.getUserCache().loadUser(recentChatUser.userId);
        if(user == null){
            final GetUserCommand command = new GetUserCommand(api, api.getUserCache(), LorveTo.currentUser(), recentChatUser.userId);
            activity.execute(command, new CommandHandler() {
                @Override
                public boolean isBound() {
                    return true;
                }

                @Override
                public void onCommandSuccessResult(CommandResult commandResult) {
                    updateImage(tile, command.getUser());
                }

                @Override
                public void onCommandFailureResult(CommandResult commandResult) {
                }
            });
        }else{
            updateImage(tile, user);
        }
        return tile;
    }

    private void updateImage(GuyTile tile, AppUser user) {
        // myself is true when the shown user is the signed-in uid; the last argument tells the
        // loader whether that uid is in the user's private access list.
        boolean myself = user.getUserId().equals(AppPrefs.getUid(LorveTo.context));
        LorveTo.current.glideImageLoader().loadImage(myself, false, user.getProfileImage(), AppApi.Size.THUMBNAIL, tile.getGuyImageView(), user.getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context)));
    }

    /**
     * For each new entry, scans the current list for the same username with a different count; a
     * hit replaces the list and notifies the adapter. The inner loop re-reads
     * this.recentChatUsers, so later comparisons run against the new list itself. A partner added
     * or removed with no count change does not replace the list: old [a:2] and new [a:2, b:1]
     * keeps the old list.
     */
    public void updateUnreadCounts(List<RecentChatUser> recentChatUsers) {
        for (RecentChatUser newChatUser : recentChatUsers) {
            for (RecentChatUser oldChatUser : this.recentChatUsers) {
                if (hasUnreadCountChanged(newChatUser, oldChatUser)) {
                    this.recentChatUsers = recentChatUsers;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
