/*
 * Holds one image name together with three flags (private, access, original) recorded the last
 * time that image was requested. The caching helper compares these flags with new ones to decide
 * whether an image's URLs must be invalidated.
 */
package com.lorveto.utils.image.cache;

public class ImageCachingEntity {

    private String mImageName;
    private boolean mWasPrivate;
    private boolean mHadAccess;
    private boolean mWasOriginal;

    public ImageCachingEntity(String imageName, boolean wasPrivate, boolean hadAccess, boolean wasOriginal) {
        mImageName = imageName;
        mWasPrivate = wasPrivate;
        mHadAccess = hadAccess;
        mWasOriginal = wasOriginal;
    }

    /**
     * Overwrites all three flags in place but keeps the name, and returns this same instance so
     * the caller can store it straight back into a map.
     */
    public ImageCachingEntity update(boolean wasPrivate, boolean hadAccess, boolean wasOriginal){
        mWasPrivate = wasPrivate;
        mHadAccess = hadAccess;
        mWasOriginal = wasOriginal;

        return this;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public boolean isWasPrivate() {
        return mWasPrivate;
    }

    public void setWasPrivate(boolean wasPrivate) {
        mWasPrivate = wasPrivate;
    }

    public boolean isHadAccess() {
        return mHadAccess;
    }

    public void setHadAccess(boolean hadAccess) {
        mHadAccess = hadAccess;
    }

    public boolean isWasOriginal() {
        return mWasOriginal;
    }

    public void setWasOriginal(boolean wasOriginal) {
        mWasOriginal = wasOriginal;
    }
}
