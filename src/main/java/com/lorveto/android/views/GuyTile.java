/*
 * A square chat tile view that inflates its own layout and exposes setters for the name label,
 * favourite star, unread-count badge and online-status icon, plus the image view that callers load
 * a profile picture into. It also holds an AppUser reference for callers, though none of its own
 * drawing reads that field.
 */
package com.lorveto.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.android.model.LorveToUser;
import com.lorveto.ui.activities.ActivityUtils;
import com.elnovia.lorveto.R;
import com.cytavo.base.model.AppUser;

public class GuyTile extends FrameLayout {
    private final ImageView mIcon;
    private final TextView mName;
    private final ImageView mGaydar;
    private final View mFavStar;
    private final TextView unreadChatCount;

    private AppUser user;

    public GuyTile(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to the tile, so v is the
        // tile itself and the lookups below search those children.
        View v = li.inflate(R.layout.view_guytile, this);

        mIcon = (ImageView)v.findViewById(R.id.view_guytile_default);
        mName = (TextView)v.findViewById(R.id.view_guytile_name);
        mFavStar = v.findViewById(R.id.view_guytile_favstar);
        mGaydar = (ImageView)v.findViewById(R.id.view_guytile_gaydar);
        unreadChatCount = (TextView)v.findViewById(R.id.chat_count);
    }

    public ImageView getGuyImageView() {
    	return mIcon;
    }

    public void setUsername(String username) {
        mName.setText(username);
    }

    public void setFavourite(boolean favourite) {
        int favVis = favourite ? View.VISIBLE : View.GONE;
        mFavStar.setVisibility(favVis);
    }

    /**
     * Only a positive count writes the text and shows the badge; zero or a negative count leaves
     * the badge's text and visibility as they were.
     */
    void setUnreadChatCount(int count) {
        if (count > 0) {
            unreadChatCount.setText(ActivityUtils.chatCountToString(count));
            unreadChatCount.setVisibility(View.VISIBLE);
        }
    }

    public void setOnline(AppUser.OnlineStatus onOff) {
        mGaydar.setImageDrawable(LorveToUser.drawableFor(onOff, getResources()));
    }

	public AppUser getUser() {
		return user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}
}
