/*
 * Declares a contract for loading a RemoteImage at a given size into an ImageView.
 */
package com.cytavo.base.cache;

import android.widget.ImageView;

import com.cytavo.base.api.AppApi;
import com.cytavo.base.model.RemoteImage;

public interface AppRemoteImageLoader
{

	void loadImage(boolean square, boolean wantThumb, RemoteImage remoteImage, AppApi.Size size, ImageView imageView,
				   boolean resize);

}
