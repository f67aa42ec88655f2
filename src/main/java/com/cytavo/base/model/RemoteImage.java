/*
 * Describes a server-held image by name plus block and private flags; it is read from JSON,
 * written back with the same keys, and passed through Parcels. isBlock hides the block flag for
 * private images, while isBlockedOrHot returns the raw flag. Equality and hashing use name and
 * block only.
 */
package com.cytavo.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RemoteImage implements Parcelable {
    private final boolean block;

    private final boolean privateImage;

    private final String name;

    private RemoteImage(Parcel in) {
        // Values are read in the order writeToParcel writes them: block, private, then name.
        block = (Boolean) in.readValue(boolean.class.getClassLoader());
        privateImage = (Boolean) in.readValue(boolean.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
    }

    public RemoteImage(String name, boolean block, boolean privateImage) {
        this.name = name;
        this.block = block;
        this.privateImage = privateImage;
    }

    /**
     * Returns null for a null object or for a missing or empty name, so callers must check the
     * result.
     */
    static RemoteImage fromJson(final JSONObject obj) {
        if (obj == null) {
            return null;
        }

        final String image = obj.optString("name", "");

        if (image != null && !"".equals(image)) {
            return new RemoteImage(image, obj.optBoolean("block", false),
                    obj.optBoolean("private", false));
        } else {
            return null;
        }
    }

    /**
     * Entries without a usable name are dropped; getJSONObject throws JSONException when an
     * element is not an object.
     */
    static List<RemoteImage> fromJsonArray(final JSONArray array) throws JSONException {
        final List<RemoteImage> images = Lists.newLinkedList();

        for (int i = 0; i < array.length(); i++) {
            RemoteImage image = fromJson(array.getJSONObject(i));

            if (image != null) {
                images.add(image);
            }
        }

        return images;
    }

    public static RemoteImage newInstance(String name, boolean block) {
        return new RemoteImage(name, block, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(block);
        parcel.writeValue(privateImage);
        parcel.writeValue(name);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("block", block);
        json.put("private", privateImage);

        return json;
    }

    public static final Creator<RemoteImage> CREATOR = new Creator<RemoteImage>() {
        @Override
        public RemoteImage createFromParcel(Parcel parcel) {
            return new RemoteImage(parcel);
        }

        @Override
        public RemoteImage[] newArray(int i) {
            return new RemoteImage[i];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * For example, a private image with block set gives false here but true from isBlockedOrHot.
     */
    public boolean isBlock() {
        return !privateImage && block;
    }

    public boolean isBlockedOrHot() {
        return block;
    }

    public boolean isPrivateImage() {
        return privateImage;
    }

    /**
     * Leaves out privateImage, as equals does, so images differing only in that flag are equal and
     * hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(name, block);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RemoteImage) {
            final RemoteImage that = (RemoteImage) obj;
            return Objects.equal(name, that.name) && Objects.equal(block, that.block);
        } else {
            return false;
        }
    }
}
