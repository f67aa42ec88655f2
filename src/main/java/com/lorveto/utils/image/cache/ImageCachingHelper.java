package com.lorveto.utils.image.cache;

import com.lorveto.application.LorveTo;
import com.elnovia.lorveto.R;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.DefaultProfileMediaUrlGenerator;
import com.cytavo.base.api.ProfileMediaUrlGenerator;

import java.util.HashMap;

/**
 * Singleton that tracks, per image name, the privacy and access state behind its last URL, and
 * drops Picasso's cached images when that state changes.
 */
public class ImageCachingHelper {

    private static final float LOW_MEMORY_THRESHOLD_PERCENT = 35;

    private static ImageCachingHelper sInstance;

    private LruCache mCache;
    private ProfileMediaUrlGenerator mProfileMediaUrlGeneratorPrivate;
    private ProfileMediaUrlGenerator mProfileMediaUrlGeneratorPublic;

    private HashMap<String, ImageCachingEntity> mCachingEntityMap;

    public ImageCachingHelper() {
        mCache = new LruCache(LorveTo.context);
        mCachingEntityMap = new HashMap<>();

        mProfileMediaUrlGeneratorPrivate = new DefaultProfileMediaUrlGenerator(LorveTo.context, LorveTo.context.getString(R.string.gs_media));
        mProfileMediaUrlGeneratorPublic = new DefaultProfileMediaUrlGenerator(LorveTo.context, LorveTo.context.getString(R.string.gs_media));

        mProfileMediaUrlGeneratorPrivate.setMediaHost(LorveTo.context.getString(R.string.gs_api));
        mProfileMediaUrlGeneratorPublic.setMediaHost(LorveTo.context.getString(R.string.gs_media));
    }

    public static ImageCachingHelper getInstance(){
        if(sInstance == null)
            sInstance = new ImageCachingHelper();

        return sInstance;
    }

    /**
    * prepare cache data for image url muxing
    * @param size of image, if is FULL or MOBILE method will just return false
    * @param imageName name of image in database/on server
    * @param wasPrivate if image is private
    * @param hadAccess if access is available
    * @param wasOriginal if is original image
    * return boolean if image was ignored or put for caching
    * */
    public boolean cacheImage(Picasso picasso, AppApi.Size size, String imageName, boolean wasPrivate, boolean hadAccess, boolean wasOriginal){
        // Full and mobile sizes are never recorded, so they are never invalidated here.
        if(size == AppApi.Size.FULL || size == AppApi.Size.MOBILE)
            return false;

        // The map is cleared together with the cache, so every image afterwards counts as newly
        // seen and nothing is invalidated for it.
        if(onLowMemory()){
            mCache.clear();
            mCachingEntityMap = new HashMap<>();
        }

        if(mCachingEntityMap.containsKey(imageName)) {
            ImageCachingEntity cachingEntity = mCachingEntityMap.get(imageName);

            // && binds tighter than ||, so the original flag only counts when the image was
            // private both before and now.
            boolean urlChanged = cachingEntity.isWasPrivate() != wasPrivate || cachingEntity.isHadAccess() != hadAccess ||
                    cachingEntity.isWasPrivate() && wasPrivate && cachingEntity.isWasOriginal() != wasOriginal;

            if (urlChanged) {
                // Both the private and the public URL are dropped, whichever one the old state
                // used.
                picasso.invalidate(mProfileMediaUrlGeneratorPrivate.urlForImage(imageName, size));
                picasso.invalidate(mProfileMediaUrlGeneratorPublic.urlForImage(imageName, size));
            }

            mCachingEntityMap.remove(imageName);
            mCachingEntityMap.put(imageName, cachingEntity.update(wasPrivate, hadAccess, wasOriginal));
        } else {
            mCachingEntityMap.put(imageName, new ImageCachingEntity(imageName, wasPrivate, hadAccess, wasOriginal));
        }

        return true;
    }

    /**
     * hint cache if memory can fill and clear if to be on safe sides
     * @return boolean if available memory less threshold value
     * */
    private boolean onLowMemory(){
        // Example: maxSize 100 and size 70 give 30 percent available, which is at or under 35, so
        // the cache is cleared.
        long maxSize= mCache.maxSize();
        float percentAvailable = (1 - ((float) mCache.size() / maxSize)) * 100;

        return percentAvailable <= LOW_MEMORY_THRESHOLD_PERCENT;
    }

    public LruCache getCache(){
        return mCache;
    }
}
