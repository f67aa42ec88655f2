/*
 * Loads user photos into ImageViews according to hot, unlocked and original flags; the map variant
 * also reports success or failure through a marker callback.
 */
package com.lorveto.utils.image;

import android.widget.ImageView;

import com.lorveto.model.entities.user.User;
import com.lorveto.ui.adapters.map.GuyInfoWindowAdapter;
import com.cytavo.base.api.AppApi;

public interface AppUserImageLoader {
    void loadMapImage(boolean loadHot, boolean isUnlocked, User.Image image, AppApi.Size size, ImageView target, boolean loadOriginal, GuyInfoWindowAdapter.MarkerCallback markerCallback);

    void loadImage(boolean loadHot, boolean isUnlocked, User.Image image, AppApi.Size size, ImageView target, boolean loadOriginal);
}
