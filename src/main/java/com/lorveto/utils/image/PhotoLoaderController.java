/*
 * Decides what Glide should load for a photo: a GlideUrl carrying API headers, or a drawable
 * resource id used as a placeholder. The public getPath overloads first store the size and the
 * original flag in fields, then all reach the four-argument getPath, which chooses by the hot and
 * unlocked flags. getImageUrl and getPlaceholderImage read those fields, so reusing one instance
 * carries the last size and flag into later calls.
 */
package com.lorveto.utils.image;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lorveto.application.LorveToConstants;
import com.lorveto.model.entities.user.User;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Objects;

public class PhotoLoaderController {
    /**
     * Stays THUMBNAIL unless an overload that takes a size sets it; placeholders and profile URLs
     * follow it.
     */
    private AppApi.Size size = AppApi.Size.THUMBNAIL;
    private boolean showOriginalPrivatePhoto = false;
    /**
     * Chat mode takes URLs from the chat media generator, ignoring size and the original flag.
     */
    private boolean fromChat = false;

    public PhotoLoaderController() {
    }

    public PhotoLoaderController(boolean fromChat) {
        this.fromChat = fromChat;
    }

    private int getPlaceholderImage(boolean loadHot) {
        if (loadHot) {
            return size == AppApi.Size.THUMBNAIL ? R.drawable.ic_hot_thumb : R.drawable.ic_hot_large;
        } else {
            return size == AppApi.Size.THUMBNAIL ? R.drawable.ic_default_thumb : R.drawable.ic_default_large;
        }
    }

    private GlideUrl getImageUrl(Context context, User.Image photo) {
        String url = null;
        if (photo != null && size != null) {
            if (fromChat) {
                url = LorveToConstants.getChatMediaUrlGenerator().urlForMediaFile(photo.getName());
            } else {
                // private images are served from the API host, public ones from the media host
                if (photo.isPrivateImage()) {
                    // The host is set on a shared generator just before urlForImage reads it, so
                    // these two steps must stay in this order.
                    LorveToConstants.getProfileMediaUrlGenerator().setMediaHost(context.getString(R.string.gs_api));
                } else {
                    LorveToConstants.getProfileMediaUrlGenerator().setMediaHost(context.getString(R.string.gs_media));
                }
                // A public photo gets a media-host URL ending in ?original=false unless an
                // original was asked for.
                url = LorveToConstants.getProfileMediaUrlGenerator().urlForImage(photo.getName(), size) + "?original=" + this.showOriginalPrivatePhoto;
            }
        }
        // The API key header is sent as an empty string when no key is stored.
        return new GlideUrl(
                url,
                new LazyHeaders.Builder()
                        .addHeader("x-api-key", AppPrefs.getApiKey(context) == null ? "" : Objects.requireNonNull(AppPrefs.getApiKey(context)))
                        .addHeader("User-Agent", "Android-4.13.4")
                        .addHeader("X-Platform", "Android-4.13.4")
                        .build());
    }


    /**
     * When hot and unlocked match, blocked public photos get the hot placeholder and every other
     * photo loads its URL. A hot, locked photo loads its URL, while an unlocked photo that is not
     * hot shows the default placeholder. A null photo also shows the default placeholder.
     */
    public Object getPath(Context context, boolean isHot, boolean isUnlocked, User.Image photo) {
        Object url;
        if (photo != null) {
            if (isHot && isUnlocked || !isHot && !isUnlocked) {
                boolean isBlocked = photo.getBlockOrHot();
                if (photo.privateImage && this.showOriginalPrivatePhoto) {
                    url = getImageUrl(context, photo);
                } else if (isBlocked && !photo.privateImage) {
                    url = getPlaceholderImage(true);
                } else {
                    url = getImageUrl(context, photo);
                }
            } else {
                if (isHot) {
                    url = getImageUrl(context, photo);
                } else {
                    url = getPlaceholderImage(false);
                }
            }
        } else {
            url = getPlaceholderImage(false);
        }
        return url;
    }

    public Object getPath(Context context, boolean isHot, boolean isUnlocked, User.Image photo, AppApi.Size size) {
        this.size = size;
        return getPath(context, isHot, isUnlocked, photo);
    }

    /**
     * Leaves the size field unchanged, so any placeholder from this overload uses the thumbnail
     * variants.
     */
    public Object getPath(Context context, boolean isHot, boolean isUnlocked, User.Image photo, boolean loadOriginal) {
        this.showOriginalPrivatePhoto = loadOriginal;
        return getPath(context, isHot, isUnlocked, photo);
    }

    public Object getPath(Context context, boolean isHot, boolean isUnlocked, User.Image photo, AppApi.Size size, boolean loadOriginal) {
        this.showOriginalPrivatePhoto = loadOriginal;
        return getPath(context, isHot, isUnlocked, photo, size);
    }

}
