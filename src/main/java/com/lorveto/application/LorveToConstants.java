package com.lorveto.application;

import android.content.Context;

import com.elnovia.lorveto.R;
import com.cytavo.base.api.ChatMediaUrlGenerator;
import com.cytavo.base.api.DefaultChatMediaUrlGenerator;
import com.cytavo.base.api.DefaultProfileMediaUrlGenerator;
import com.cytavo.base.api.ProfileMediaUrlGenerator;

/**
 * Holds the media URL generators. Both getters return null until LorveTo.onCreate calls initURL.
 */
public class LorveToConstants {

    private static ProfileMediaUrlGenerator profileMediaUrlGenerator;

    private static ChatMediaUrlGenerator chatMediaUrlGenerator;

	public static ProfileMediaUrlGenerator getProfileMediaUrlGenerator() {
		return profileMediaUrlGenerator;
	}
	
	public static ChatMediaUrlGenerator getChatMediaUrlGenerator() {
		return chatMediaUrlGenerator;
	}
	
	/**
	 * Build the URL Formats using the given Context instance
	 */
	static void initURL(Context context) {
		// Both generators are built from the same gs_media string resource.
		profileMediaUrlGenerator = new DefaultProfileMediaUrlGenerator(context, context.getString(R.string.gs_media));
		chatMediaUrlGenerator = new DefaultChatMediaUrlGenerator(context.getString(R.string.gs_media));

	}
}
