/*
 * Builds profile image URLs from a media host, a size and an image name, taking the size label
 * from resources when the Size constant has no literal name.
 */
package com.cytavo.base.api;

import android.content.Context;

import com.cytavo.base.model.RemoteImage;

public class DefaultProfileMediaUrlGenerator implements ProfileMediaUrlGenerator {

    /**
     * Not final, so setMediaHost can change it; URLs built afterwards use the new host.
     */
    private String mediaHost;
    private final Context context;

    public DefaultProfileMediaUrlGenerator(Context context, String mediaHost) {
        super();
        this.context = context;
        this.mediaHost = mediaHost;
    }

    @Override
    public String urlForImage(RemoteImage image, AppApi.Size size) {
        // Size constants built from a resource id have a null name, so the label is looked up with
        // the stored context instead.
        String sizeStr = size.getName();
        if (sizeStr == null) {
            sizeStr = context.getString(size.getResourceId());
        }

        return "https://" + mediaHost +
                ApiMethod.FETCH_PROFILE_IMAGES.buildPath(sizeStr, image.getName());
    }

    @Override
    public String urlForImage(String imageName, AppApi.Size size) {
        String sizeStr = size.getName();
        if (sizeStr == null) {
            sizeStr = context.getString(size.getResourceId());
        }

        return "https://" + mediaHost +
                ApiMethod.FETCH_PROFILE_IMAGES.buildPath(sizeStr, imageName);
    }

    @Override
    public void
    setMediaHost(String mediaHost) {
        this.mediaHost = mediaHost;
    }
}
