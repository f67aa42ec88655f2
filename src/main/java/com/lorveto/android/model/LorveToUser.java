/*
 * Holds static presentation helpers for AppUser; drawableFor chooses the status icon for an online
 * status.
 */
package com.lorveto.android.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elnovia.lorveto.R;
import com.cytavo.base.model.AppUser;

public final class LorveToUser {
	static final AppUser FREE_TO_PLAY_USER = AppUser.FREE_TO_PLAY_USER;
	private LorveToUser() {
		
	}
	
	/**
	 * Only ONLINE and AWAY get the online drawable, and AWAY shares it with ONLINE. OFFLINE, any
	 * other status and null all fall through to the offline drawable.
	 */
	public static Drawable drawableFor(AppUser.OnlineStatus status, Resources res) {

		Drawable d=null;


        if(status == AppUser.OnlineStatus.OFFLINE)
            d = res.getDrawable(R.drawable.offline);
        else  if(status == AppUser.OnlineStatus.ONLINE)
            d = res.getDrawable(R.drawable.status_online);
        else if(status == AppUser.OnlineStatus.AWAY)
            d = res.getDrawable(R.drawable.status_online);
        else
            d =  res.getDrawable(R.drawable.offline);

		return d;
	}
}
