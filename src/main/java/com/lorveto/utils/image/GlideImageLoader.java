/*
 * Loads user, chat and remote photos with Glide. Each call makes a fresh PhotoLoaderController,
 * which turns the hot, unlocked and original flags into either a GlideUrl with headers or a
 * drawable id. A Glide request is then built with a placeholder, centre scaling and a cache
 * signature from getSignature. The variants differ in caching, decode format, target size and how
 * results are delivered: to an ImageView, a marker callback, a caller's Bitmap target or the chat
 * Target.
 */
package com.lorveto.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.adapters.map.GuyInfoWindowAdapter;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.cache.AppChatImageLoader;
import com.cytavo.base.cache.AppRemoteImageLoader;
import com.cytavo.base.model.RemoteImage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlideImageLoader implements AppChatImageLoader, AppUserImageLoader, AppRemoteImageLoader {
    private Context context;
    /**
     * Minute-precision time format that getSignature uses for cache keys.
     */
    private DateFormat dateFormat;

    public GlideImageLoader(Context context) {
        this.dateFormat =  new SimpleDateFormat("yyyy/MM/dd HH:mm");
        this.context = context;
    }

    /**
     * Uses a 30-second timeout; the same drawable serves as placeholder and error image, so a
     * failed load looks the same as one still waiting.
     */
    private RequestOptions getRequestOptions(@DrawableRes int placeholder) {
        return new RequestOptions()
                .timeout(30000)
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop();
    }

    /**
     * Same options as the resource-id version, for callers that already hold a Drawable.
     */
    private RequestOptions getRequestOptions(Drawable placeholder) {
        return new RequestOptions()
                .timeout(30000)
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop();
    }

    /**
     * Only DESTROYED counts as dead, so loads still run while the owner is stopped or paused.
     */
    private boolean isActivityAlive(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /**
     * THUMBNAIL gets the small default drawable; every other size gets the large one.
     */
    private int placeholderForSize(AppApi.Size size) {
        return size == AppApi.Size.THUMBNAIL ? R.drawable.ic_default_thumb : R.drawable.ic_default_large;
    }

    /**
     * The path is computed first, but the request is skipped once the owner is destroyed; Glide's
     * default caching applies.
     */
    public void loadImage(LifecycleOwner owner, boolean isHot, boolean isUnlocked, User.Image photo, AppApi.Size size, ImageView target, boolean loadOriginal) {
        PhotoLoaderController loader = new PhotoLoaderController();
        Object link = loader.getPath(context, isHot, isUnlocked, photo, size, loadOriginal);
        if (isActivityAlive(owner)) {
            Glide.with(context)
                    .load(link)
                    .apply(getRequestOptions(placeholderForSize(size)))
                    .signature(getSignature(isUnlocked, photo))
                    .into(target);
        }
    }

    /**
     * Same as the owner-checked load, but the controller runs in chat mode, which takes chat media
     * URLs, and the image cross-fades in.
     */
    public void loadImage(LifecycleOwner owner, boolean isHot, boolean isUnlocked, User.Image photo, AppApi.Size size, ImageView target, boolean loadOriginal, boolean isForChat) {
        PhotoLoaderController loader = new PhotoLoaderController(isForChat);
        Object link = loader.getPath(context, isHot, isUnlocked, photo, size, loadOriginal);
        if (isActivityAlive(owner)) {
            Glide.with(context)
                    .load(link)
                    .apply(getRequestOptions(placeholderForSize(size)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .signature(getSignature(isUnlocked, photo))
                    .into(target);
        }
    }

    /**
     * Any earlier request on the target is cleared first. Neither the disk nor the memory cache is
     * used, so every call fetches again. FULL and MOBILE decode as ARGB_8888 and the other sizes
     * as RGB_565, which uses half the memory per pixel at some cost in colour.
     */
    @Override
    public void loadImage(boolean isHot, boolean isUnlocked, User.Image photo, AppApi.Size size, ImageView target, boolean loadOriginal) {
        PhotoLoaderController loader = new PhotoLoaderController();
        Object link = loader.getPath(context, isHot, isUnlocked, photo, size, loadOriginal);
        cancelLoading(target);
        int overrideWidth = computeMaxWidth(size);
        Glide.with(context)
                .load(link)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerInside()
                .apply(getRequestOptions(placeholderForSize(size))
                        .format(size == AppApi.Size.FULL || size == AppApi.Size.MOBILE ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565))
                .signature(getSignature(isUnlocked, photo))
                .into(target);
    }

    /**
     * Unlike loadImage, this does not clear the target first and keeps Glide's default caching.
     * Both listener methods return false, so Glide still puts the error drawable or the image into
     * the view after the marker callback has run.
     */
    @Override
    public void loadMapImage(boolean isHot, boolean isUnlocked, User.Image photo, AppApi.Size size, ImageView target, boolean loadOriginal, GuyInfoWindowAdapter.MarkerCallback markerCallback) {
        PhotoLoaderController loader = new PhotoLoaderController();
        Object link = loader.getPath(context, isHot, isUnlocked, photo, size, loadOriginal);
        Glide.with(context)
                .load(link)
                .apply(getRequestOptions(placeholderForSize(size))
                        .format(size == AppApi.Size.FULL || size == AppApi.Size.MOBILE ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565))
                .centerInside()
                .signature(getSignature(isUnlocked, photo))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            @NonNull com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        markerCallback.onError(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                            com.bumptech.glide.request.target.Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        markerCallback.onSuccess();
                        return false;
                    }
                })
                .into(target);
    }

    @Override
    public void cancelLoading(ImageView target) {
        Glide.with(context).clear(target);
    }

    /**
     * Loads a Bitmap into a target owned by the caller, with the small default placeholder; this
     * getPath overload sets the size but leaves loadOriginal false.
     */
    public void loadLike(boolean isHot, boolean isUnlocked, User.Image photo, AppApi.Size size, CustomTarget<Bitmap> target) {
        PhotoLoaderController loader = new PhotoLoaderController();
        Object link = loader.getPath(context, isHot, isUnlocked, photo, size);
        Glide.with(context)
                .asBitmap()
                .load(link)
                .apply(getRequestOptions(R.drawable.ic_default_small))
                .signature(getSignature(isUnlocked, photo))
                .centerInside()
                .into(target);
    }


    /**
     * Wraps the bare file name in a User.Image so the chat-mode controller can build its URL, with
     * the original always requested. Size stays at THUMBNAIL, which affects only the placeholder
     * choice. The chat Target receives either the Bitmap or a failure; clearing is not reported to
     * it.
     */
    @Override
    public void loadScaledImage(boolean isHot, boolean isUnlocked, String photo, int width, int height, Drawable placeholder, AppChatImageLoader.Target target) {
        User.Image publicPhoto = new User.Image();
        publicPhoto.setName(photo);
        PhotoLoaderController loader = new PhotoLoaderController(true);
        Object url = loader.getPath(context, isHot, isUnlocked, publicPhoto, true);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(getRequestOptions(placeholder))
                .signature(getSignature(isUnlocked, publicPhoto))
                .override(width, height)
                .centerInside()
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        target.onBitmapLoaded(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        target.onBitmapFailed();
                    }
                });
    }

    /**
     * The condition reduces to unlocked, non-null and not private: such photos are keyed by name,
     * so their cache entries last. Any other case, a null photo included, is keyed by the current
     * minute in yyyy/MM/dd HH:mm form, so requests at 13:07:59 and at 13:08:00 get different keys
     * and refetch.
     */
    private ObjectKey getSignature(boolean isUnlocked, User.Image photo) {
        Date date = new Date(System.currentTimeMillis());
        String key = dateFormat.format(date);
        return new ObjectKey(isUnlocked && (photo == null || !photo.privateImage) && photo != null ? photo.name : key);
    }


    /**
     * Copies the RemoteImage into a User.Image so the same path logic applies; a null photo leaves
     * a blank User.Image instead of null.
     */
    @Override
    public void loadImage(boolean isHot, boolean isUnlocked, RemoteImage photo, AppApi.Size size, ImageView target, boolean loadOriginal) {
        User.Image image = new User.Image();
        if (photo != null) {
            image.setName(photo.getName());
            image.setPrivateImage(photo.isPrivateImage());
            image.setBlock(photo.isBlockedOrHot());
        }
        PhotoLoaderController loader = new PhotoLoaderController();
        Object link = loader.getPath(context, isHot, isUnlocked, image, size, loadOriginal);
        // Unlike the ImageView overload, this keeps automatic disk caching and caps decoding at a
        // square whose side comes from computeMaxWidth.
        int overrideWidth = computeMaxWidth(size);
        Glide.with(context)
                .load(link)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(overrideWidth, overrideWidth)
                .centerInside()
                .apply(getRequestOptions(placeholderForSize(size))
                        .format(size == AppApi.Size.FULL || size == AppApi.Size.MOBILE ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565))
                .signature(getSignature(isUnlocked, image))
                .into(target);
    }

    /**
     * FULL and MOBILE use the shorter screen side. Other sizes step down by that side: a 1080x2340
     * screen gives crop 1080, so 500 for MEDIUM and 250 for the rest; crop 720 gives 350 and 175;
     * crop 420 or less gives 160 and 80.
     */
    private int computeMaxWidth(AppApi.Size size) {
        int height = LorveTo.displayHeight;
        int width = LorveTo.displayWidth;
        int crop = Math.min(height, width);
        if (size == AppApi.Size.FULL || size == AppApi.Size.MOBILE)
            return Math.min(width, height);
        if (size == AppApi.Size.MEDIUM)
            return crop > 1000 ? 500 : crop > 700 ? 350 : crop > 520 ? 260 : crop > 420 ? 210 : 160;
        return crop > 1000 ? 250 : crop > 700 ? 175 : crop > 520 ? 130 : crop > 420 ? 105 : 80;
    }
}
