/*
 * Holds a user's notification flags, privacy options, discovery limits and exact-location setting
 * as an object that Gson maps to and from JSON. Gson fills the fields from their JSON keys; the
 * admin-prefixed flags are read in but marked not to be written back, and the modified flag is
 * excluded in both directions. A caller can take a copy with clone(), change it through the
 * setters, and compare it with the original through equals(), which rests on hashCode() over every
 * mapped field but not the modified flag. The nested LimitDiscovery and Age types supply their own
 * clone, equals and hashCode, so discovery limits enter that comparison by value.
 */
package com.lorveto.model.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings for User
 */
public class UserSettings implements Serializable, Cloneable {

    @Expose
    @SerializedName("notif_online")
    public boolean notifOnline;

    /**
     * Boxed Boolean unlike the other flags, so it stays null when the JSON omits it; hashCode()
     * accepts that null through Arrays.hashCode.
     */
    @Expose
    @SerializedName("cem_notifications")
    private Boolean cemNotifications;

    @Expose
    @SerializedName("notif_buddy_online")
    public boolean notifBuddyIsOnline;

    @Expose
    @SerializedName("notif_someone_likes_photo")
    public boolean notifSomeoneLikedPhoto;

    @Expose
    @SerializedName("notif_buddy_request")
    public boolean notifBuddyRequest;

    @Expose
    @SerializedName("notif_grant_private_images_access")
    public boolean notifGrantPrivateImagesAccess;

    @Expose
    @SerializedName("opt_in")
    public boolean optIn;

    @Expose
    @SerializedName("metric_measure")
    public boolean metricMeasure;

    @Expose
    @SerializedName("metric_distance")
    public boolean metricDistance;

    @Expose
    @SerializedName("anonymous")
    public boolean anonymous;

    /**
     * Local bookkeeping only: excluded from JSON in both directions and left out of hashCode(), so
     * flipping it never makes two settings unequal. isSettingsModified() and isModified() both
     * read this same field.
     */
    @Expose(deserialize = false, serialize = false )
    public boolean mIsSettingsModified;

    @Expose
    @SerializedName("limit_discovery")
    public LimitDiscovery limitDiscovery;

    /**
     * Declared as Object because the JSON value may arrive as a number or a boolean;
     * getUserExactLocation() normalises it, and setExactLocation() always stores a Boolean.
     */
    @Expose
    @SerializedName("exact_location")
    public Object userExactLocation;

    /**
     * This and the other admin flags below are deserialized but marked serialize = false, so they
     * only travel from the JSON into the object.
     */
    @Expose(serialize = false)
    @SerializedName("admin_notif_buddy_online")
    private boolean adminNotifBuddyOnline;

    @Expose(serialize = false)
    @SerializedName("admin_notif_buddy_request")
    private boolean adminNotifBuddyRequest;

    @Expose(serialize = false)
    @SerializedName("admin_notif_someone_likes_photo")
    private boolean adminNotifSomeoneLikesPhoto;

    @Expose(serialize = false)
    @SerializedName("admin_someone_liked_photo_customization")
    private boolean adminSomeoneLikedPhotoCustomization;

    @Expose(serialize = false)
    @SerializedName("admin_viewed_me_list")
    private boolean adminViewedMeList;

    @Expose(serialize = false)
    @SerializedName("admin_faved_me_list_customization")
    private boolean adminFavedMeListCustomization;

    @Expose(serialize = false)
    @SerializedName("admin_notif_online")
    private boolean adminNotifOnline;

    @Expose(serialize = false)
    @SerializedName("admin_anonymous")
    private boolean adminBrowseAnonymouslySetting;

    /**
     * Shallow copy via Object.clone(): primitives and the boxed Boolean are copied, but the clone
     * shares the same LimitDiscovery instance and userExactLocation object with the original. The
     * catch cannot be reached because the class implements Cloneable.
     */
    @Override
    public UserSettings clone() {
        UserSettings clone;
        try {
            clone = (UserSettings)super.clone();
        } catch (CloneNotSupportedException e) {
            clone = null;
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Two settings count as equal when their hashCode() values match; the field values
        // themselves are not compared one by one.
        boolean result = false;
        if (o instanceof UserSettings) {
            UserSettings settings = (UserSettings)o;
            if (settings.hashCode() == hashCode()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes each field and tolerates null entries such as an unset
        // cemNotifications or limitDiscovery; limitDiscovery contributes through its own
        // hashCode(), so limits with equal contents hash alike.
        return Arrays.hashCode(new Object[] {notifOnline, cemNotifications, notifBuddyIsOnline,
                notifSomeoneLikedPhoto, notifBuddyRequest, notifGrantPrivateImagesAccess, optIn,
                metricMeasure, metricDistance, anonymous, limitDiscovery, userExactLocation,
                adminNotifBuddyOnline, adminNotifBuddyRequest, adminNotifSomeoneLikesPhoto,
                adminSomeoneLikedPhotoCustomization, adminViewedMeList, adminFavedMeListCustomization,
                adminNotifOnline, adminBrowseAnonymouslySetting});
    }

    /**
     * Discovery restrictions: an age range, a list of ethnicity strings and a maximum distance,
     * compared and hashed by value.
     */
    public static class LimitDiscovery implements Serializable, Cloneable {

        @Expose
        @SerializedName("age")
        public Age age;

        @Expose
        @SerializedName("ethnicities")
        public ArrayList<String> ethnicities;

        @Expose
        @SerializedName("max_distance")
        public Integer maxDistance;

        /**
         * Copies field by field: Age gets its own clone, the ethnicities list is copied into a new
         * ArrayList holding the same strings, and maxDistance is unboxed and reboxed. All three
         * fields must be non-null, otherwise a NullPointerException is thrown.
         */
        @Override
        public LimitDiscovery clone() {
            LimitDiscovery clone = new LimitDiscovery();
            clone.setAge(this.age.clone());
            clone.setEthnicities((ArrayList<String>) this.ethnicities.clone());
            clone.setMaxDistance(this.maxDistance.intValue());
            return clone;
        }

        public Age getAge() {
            return age;
        }

        public void setAge(Age age) {
            this.age = age;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this object.
         */
        public List<String> getEthnicities() {
            return ethnicities;
        }

        public void setEthnicities(ArrayList<String> ethnicities) {
            this.ethnicities = ethnicities;
        }

        public Integer getMaxDistance() {
            return maxDistance;
        }

        public void setMaxDistance(Integer maxDistance) {
            this.maxDistance = maxDistance;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof LimitDiscovery) {
                LimitDiscovery compare = (LimitDiscovery)o;
                // Calls equals on the other object's fields, so all three fields of o must be
                // non-null; equals of Age, ArrayList and Integer then decide the result.
                if (compare.age.equals(this.age) && compare.ethnicities.equals(this.ethnicities) && compare.maxDistance.equals(this.maxDistance)) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {age, ethnicities, maxDistance});
        }

        /**
         * Minimum and maximum age bounds held as boxed Integers, so either is null when the JSON
         * lacks it.
         */
        public static class Age implements Serializable, Cloneable {

            @Expose
            @SerializedName("max")
            public Integer max;

            @Expose
            @SerializedName("min")
            public Integer min;

            /**
             * A shallow copy is enough here because both fields are immutable Integers; the catch
             * is unreachable since Age implements Cloneable.
             */
            @Override
            protected Age clone() {
                Age clone = null;
                try {
                    clone = (Age)super.clone();
                } catch (CloneNotSupportedException e) {
                }
                return clone;
            }

            public Integer getMax() {
                return max;
            }

            public void setMax(Integer max) {
                this.max = max;
            }

            public Integer getMin() {
                return min;
            }

            public void setMin(Integer min) {
                this.min = min;
            }

            @Override
            public boolean equals(Object o) {
                boolean result = false;
                if (o instanceof Age) {
                    Age compare = (Age)o;
                    // Both max and min of o must be non-null; for example {max 40, min 25} equals
                    // another {max 40, min 25} through Integer.equals.
                    if (compare.max.equals(this.max) && compare.min.equals(this.min)) {
                        result = true;
                    }
                }
                return result;
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(new Object[] {max, min});
            }
        }
    }

    public Boolean getCemNotifications() {
        return cemNotifications;
    }

    public void setCemNotifications(Boolean cemNotifications) {
        this.cemNotifications = cemNotifications;
    }

    public boolean getNotifOnline() {
        return notifOnline;
    }

    public void setNotifOnline(boolean notifOnline) {
        this.notifOnline = notifOnline;
    }

    public boolean getOptIn() {
        return optIn;
    }

    public void setOptIn(boolean optIn) {
        this.optIn = optIn;
    }

    public boolean getMetricDistance() {
        return metricDistance;
    }

    public void setMetricDistance(boolean metricDistance) {
        this.metricDistance = metricDistance;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isSettingsModified() {
        return mIsSettingsModified;
    }

    public void setSettingsModified(boolean isSettingsModified) {
        mIsSettingsModified = isSettingsModified;
    }

    /**
     * Normalises the raw JSON value to a flag: a positive Double or Integer means enabled, a
     * Boolean is used as is, and any other type or null gives false. For example 1.0 yields true,
     * while 0 and -2 yield false.
     */
    public boolean getUserExactLocation() {
        boolean exactLocation = false;
        if (userExactLocation instanceof Double){
            Double value = (Double)userExactLocation;
            exactLocation = value > 0;
        } else if (userExactLocation instanceof Integer) {
            Integer value = (Integer)userExactLocation;
            exactLocation = value > 0;
        } else if (userExactLocation instanceof Boolean) {
            Boolean value = (Boolean)userExactLocation;
            exactLocation = value;
        }
        return exactLocation;
    }

    /**
     * Replaces any numeric value with a Boolean, so after this call the field serializes as true
     * or false.
     */
    public void setExactLocation(boolean isExactLocationEnabled) {
        userExactLocation = isExactLocationEnabled;
    }

    public boolean getMetricMeasure() {
        return metricMeasure;
    }

    public void setMetricMeasure(boolean metricMeasure) {
        this.metricMeasure = metricMeasure;
    }

    public LimitDiscovery getLimitDiscovery() {
        return limitDiscovery;
    }

    public void setLimitDiscovery(LimitDiscovery limitDiscovery) {
        this.limitDiscovery = limitDiscovery;
    }

    /**
     * Same field as isSettingsModified(), so either pair of accessors can be used interchangeably.
     */
    public boolean isModified() {
        return mIsSettingsModified;
    }

    public void setModified(boolean mIsSettingsModified) {
        this.mIsSettingsModified = mIsSettingsModified;
    }

    public boolean isNotifGrantPrivateImagesAccess() {
        return notifGrantPrivateImagesAccess;
    }

    public void setNotifGrantPrivateImagesAccess(boolean notifGrantPrivateImagesAccess) {
        this.notifGrantPrivateImagesAccess = notifGrantPrivateImagesAccess;
    }

    public boolean isNotifSomeoneLikedPhoto() {
        return notifSomeoneLikedPhoto;
    }

    public void setNotifSomeoneLikedPhoto(boolean notifSomeoneLikedPhoto) {
        this.notifSomeoneLikedPhoto = notifSomeoneLikedPhoto;
    }

    public boolean isNotifBuddyRequest() {
        return notifBuddyRequest;
    }

    public void setNotifBuddyRequest(boolean notifBuddyRequest) {
        this.notifBuddyRequest = notifBuddyRequest;
    }

    public boolean isNotifBuddyIsOnline() {
        return notifBuddyIsOnline;
    }

    public void setNotifBuddyIsOnline(boolean notifBuddyIsOnline) {
        this.notifBuddyIsOnline = notifBuddyIsOnline;
    }

    public boolean isAdminNotifBuddyOnline() {
        return adminNotifBuddyOnline;
    }

    public void setAdminNotifBuddyOnline(boolean adminNotifBuddyOnline) {
        this.adminNotifBuddyOnline = adminNotifBuddyOnline;
    }

    public boolean isAdminNotifBuddyRequest() {
        return adminNotifBuddyRequest;
    }

    public void setAdminNotifBuddyRequest(boolean adminNotifBuddyRequest) {
        this.adminNotifBuddyRequest = adminNotifBuddyRequest;
    }

    public boolean isAdminNotifSomeoneLikesPhoto() {
        return adminNotifSomeoneLikesPhoto;
    }

    public void setAdminNotifSomeoneLikesPhoto(boolean adminNotifSomeoneLikesPhoto) {
        this.adminNotifSomeoneLikesPhoto = adminNotifSomeoneLikesPhoto;
    }

    public boolean isAdminSomeoneLikedPhotoCustomization() {
        return adminSomeoneLikedPhotoCustomization;
    }

    public void setAdminSomeoneLikedPhotoCustomization(boolean adminSomeoneLikedPhotoCustomization) {
        this.adminSomeoneLikedPhotoCustomization = adminSomeoneLikedPhotoCustomization;
    }

    public boolean isAdminViewedMeList() {
        return adminViewedMeList;
    }

    public void setAdminViewedMeList(boolean adminViewedMeList) {
        this.adminViewedMeList = adminViewedMeList;
    }

    public boolean isAdminFavedMeListCustomization() {
        return adminFavedMeListCustomization;
    }

    public void setAdminFavedMeListCustomization(boolean adminFavedMeListCustomization) {
        this.adminFavedMeListCustomization = adminFavedMeListCustomization;
    }

    public boolean isAdminNotifOnline() {
        return adminNotifOnline;
    }

    public void setAdminNotifOnline(boolean adminNotifOnline) {
        this.adminNotifOnline = adminNotifOnline;
    }

    public boolean isAdminBrowseAnonymouslySetting() {
        return adminBrowseAnonymouslySetting;
    }

    public void setAdminBrowseAnonymouslySetting(boolean adminBrowseAnonymouslySetting) {
        this.adminBrowseAnonymouslySetting = adminBrowseAnonymouslySetting;
    }
}
