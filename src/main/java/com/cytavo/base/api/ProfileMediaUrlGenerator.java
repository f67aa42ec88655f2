package com.cytavo.base.api;

import com.cytavo.base.model.RemoteImage;

public interface ProfileMediaUrlGenerator {

    String urlForImage(RemoteImage image, AppApi.Size size);

    String urlForImage(String imageName, AppApi.Size size);

    /**
     * Used to update the media hostname for the generator
     */
    void setMediaHost(String mediaHost);

}
