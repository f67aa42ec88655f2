/*
 * Declares a contract for loading a scaled, optionally rounded image from a URL and reporting the
 * bitmap or a failure to a Target, plus cancelling a load for an ImageView.
 */
package com.cytavo.base.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface AppChatImageLoader
{
	interface Target
	{
		void onBitmapLoaded(Bitmap bitmap);

		void onBitmapFailed();
	}
	void cancelLoading(ImageView imageView);

	void loadScaledImage(boolean rounded, boolean waiting, String url, int height, int width, Drawable
			placeHolder, Target target);
}
