/*
 * Holds app-wide settings that arrive as JSON, read by Gson through the @SerializedName keys and
 * kept by Room in the mobilesettings table under an int id. Most limits come in free/paid pairs.
 * The nested SiteFeatures groups three feature blocks that share one JSON shape (free,
 * feature_name, name, paid) but map to differently named fields in GracePeriod, PublicPhoto and
 * PrivatePhoto. All five classes here implement Serializable, so the whole graph can pass through
 * Java serialization.
 */
package com.lorveto.model.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "mobilesettings")
public class MobileSettingsEntity implements Serializable {
    /**
     * loadMoreFree and loadMorePaid are stored side by side and nothing here chooses between them;
     * whoever reads them picks the one that fits the user.
     */
    @Expose
    @SerializedName("loadMoreFree")
    private int loadMoreFree;

    @Expose
    @SerializedName("loadMorePaid")
    private int loadMorePaid;

    @Expose
    @SerializedName("androidFeedback")
    private boolean androidFeedback;

    @Expose
    @SerializedName("favNotice")
    private int favNotice;

    /**
     * Another free/paid pair, handled like the loadMore pair: both values are kept and the reader
     * decides which applies.
     */
    @Expose
    @SerializedName("cruiseLimitFree")
    private int cruiseLimitFree;

    @Expose
    @SerializedName("cruiseLimitPaid")
    private int cruiseLimitPaid;

    @Expose
    @SerializedName("user_active_period_month")
    private int userActivePeriodMonth;

    /**
     * Gson leaves this null when the JSON has no site_features key, so callers of getSiteFeatures
     * must check for null before reading the nested blocks.
     */
    @Expose
    @SerializedName("site_features")
    private SiteFeatures siteFeatures;

    @PrimaryKey
    private int id;

    public int getUserActivePeriodMonth() {
        return userActivePeriodMonth;
    }

    public void setUserActivePeriodMonth(int userActivePeriodMonth) {
        this.userActivePeriodMonth = userActivePeriodMonth;
    }

    public int getLoadMorePaid() {
        return loadMorePaid;
    }

    public void setLoadMorePaid(int loadMorePaid) {
        this.loadMorePaid = loadMorePaid;
    }

    public int getCruiseLimitPaid() {
        return cruiseLimitPaid;
    }

    public void setCruiseLimitPaid(int cruiseLimitPaid) {
        this.cruiseLimitPaid = cruiseLimitPaid;
    }

    public SiteFeatures getSiteFeatures() {
        return siteFeatures;
    }

    public void setSiteFeatures(SiteFeatures siteFeatures) {
        this.siteFeatures = siteFeatures;
    }

    public int getLoadMoreFree() {
        return loadMoreFree;
    }

    public void setLoadMoreFree(int loadMoreFree) {
        this.loadMoreFree = loadMoreFree;
    }

    public boolean isAndroidFeedback() {
        return androidFeedback;
    }

    public void setAndroidFeedback(boolean androidFeedback) {
        this.androidFeedback = androidFeedback;
    }

    public int getFavNotice() {
        return favNotice;
    }

    public void setFavNotice(int favNotice) {
        this.favNotice = favNotice;
    }

    public int getCruiseLimitFree() {
        return cruiseLimitFree;
    }

    public void setCruiseLimitFree(int cruiseLimitFree) {
        this.cruiseLimitFree = cruiseLimitFree;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Wraps the three per-feature blocks. Each getter returns null when its key was missing from
     * the JSON.
     */
    public static class SiteFeatures implements Serializable {
        @Expose
        @SerializedName("grace_period")
        private GracePeriod gracePeriod;

        @Expose
        @SerializedName("private_photo")
        private PrivatePhoto privatePhoto;

        @Expose
        @SerializedName("public_photo")
        private PublicPhoto publicPhoto;

        public PublicPhoto getPublicPhoto() {
            return publicPhoto;
        }

        public void setPublicPhoto(PublicPhoto publicPhoto) {
            this.publicPhoto = publicPhoto;
        }

        public GracePeriod getGracePeriod() {
            return gracePeriod;
        }

        public void setGracePeriod(GracePeriod gracePeriod) {
            this.gracePeriod = gracePeriod;
        }

        public PrivatePhoto getPrivatePhoto() {
            return privatePhoto;
        }

        public void setPrivatePhoto(PrivatePhoto privatePhoto) {
            this.privatePhoto = privatePhoto;
        }
    }

    /**
     * Uses the same four JSON keys as PublicPhoto and PrivatePhoto. When a key is absent, the free
     * and paid ints default to 0 and the two strings to null.
     */
    public static class GracePeriod implements Serializable {
        @Expose
        @SerializedName("free")
        private int graceFree;

        @Expose
        @SerializedName("feature_name")
        private String graceFeatureName;

        @Expose
        @SerializedName("name")
        private String graceName;

        @Expose
        @SerializedName("paid")
        private int gracePaid;

        public int getGraceFree() {
            return graceFree;
        }

        public void setGraceFree(int graceFree) {
            this.graceFree = graceFree;
        }

        public String getGraceFeatureName() {
            return graceFeatureName;
        }

        public void setGraceFeatureName(String graceFeatureName) {
            this.graceFeatureName = graceFeatureName;
        }

        public String getGraceName() {
            return graceName;
        }

        public void setGraceName(String graceName) {
            this.graceName = graceName;
        }

        public int getGracePaid() {
            return gracePaid;
        }

        public void setGracePaid(int gracePaid) {
            this.gracePaid = gracePaid;
        }
    }

    /**
     * Same shape as GracePeriod, read from the public_photo object, with field names prefixed
     * public so the three classes stay distinct.
     */
    public static class PublicPhoto implements Serializable {
        @Expose
        @SerializedName("free")
        private int publicFree;

        @Expose
        @SerializedName("feature_name")
        private String publicFeatureName;

        @Expose
        @SerializedName("name")
        private String publicName;

        @Expose
        @SerializedName("paid")
        private int publicPaid;

        public int getPublicFree() {
            return publicFree;
        }

        public void setPublicFree(int publicFree) {
            this.publicFree = publicFree;
        }

        public String getPublicFeatureName() {
            return publicFeatureName;
        }

        public void setPublicFeatureName(String publicFeatureName) {
            this.publicFeatureName = publicFeatureName;
        }

        public String getPublicName() {
            return publicName;
        }

        public void setPublicName(String publicName) {
            this.publicName = publicName;
        }

        public int getPublicPaid() {
            return publicPaid;
        }

        public void setPublicPaid(int publicPaid) {
            this.publicPaid = publicPaid;
        }
    }

    /**
     * Same shape again, read from the private_photo object. Its paid and free counts default to 0
     * when missing.
     */
    public static class PrivatePhoto implements Serializable {
        @Expose
        @SerializedName("free")
        private int privateFree;

        @Expose
        @SerializedName("feature_name")
        private String privateFeatureName;

        @Expose
        @SerializedName("name")
        private String privateName;

        @Expose
        @SerializedName("paid")
        private int privatePaid;

        public int getPrivateFree() {
            return privateFree;
        }

        public void setPrivateFree(int privateFree) {
            this.privateFree = privateFree;
        }

        public String getPrivateFeatureName() {
            return privateFeatureName;
        }

        public void setPrivateFeatureName(String privateFeatureName) {
            this.privateFeatureName = privateFeatureName;
        }

        public String getPrivateName() {
            return privateName;
        }

        public void setPrivateName(String privateName) {
            this.privateName = privateName;
        }

        public int getPrivatePaid() {
            return privatePaid;
        }

        public void setPrivatePaid(int privatePaid) {
            this.privatePaid = privatePaid;
        }
    }
}
