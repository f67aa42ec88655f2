/*
 * Immutable coordinate with an integer accuracy, convertible to and from JSON and Parcels, and on
 * to Android's Location or a maps LatLng. Equality and hashing use only latitude and longitude, so
 * isUndefined holds for any point at exactly 0,0 whatever its accuracy.
 */
package com.cytavo.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Location implements Parcelable {
    public static final String LOCATION_PROVIDER = "STARK";

    public static final Location UNDEFINED = new Location(0, 0.0, 0.0);

    protected final int accuracy;
    protected final double latitude;
    protected final double longitude;

    public Location(int accuracy, double latitude, double longitude) {
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected Location(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in the int, double, double
        // order writeToParcel uses.
        this(in.readInt(), in.readDouble(), in.readDouble());
    }

    /**
     * getInt and getDouble throw JSONException when a key is missing or not numeric, so all three
     * keys are required.
     */
    Location(JSONObject location) throws JSONException {
        this.accuracy = location.getInt("accuracy");
        this.latitude = location.getDouble("lat");
        this.longitude = location.getDouble("lng");
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Exactly 0,0 yields the shared UNDEFINED instance; any other point gets accuracy 0.
     */
    public static Location create(double latitude, double longitude) {
        if (latitude == 0.0 && longitude == 0.0) {
            return UNDEFINED;
        } else {
            return new Location(0, latitude, longitude);
        }
    }

    public static Location create(android.location.Location location) {
        // The cast truncates the float accuracy, so 12.9 becomes 12.
        return new Location((int) location.getAccuracy(), location.getLatitude(), location.getLongitude());
    }

    /**
     * Only latitude and longitude are set, so accuracy is not carried over to the result.
     */
    public android.location.Location asAndroidLocation() {
        android.location.Location l = new android.location.Location(Location.LOCATION_PROVIDER);
        l.setLongitude(longitude);
        l.setLatitude(latitude);
        return l;
    }

    public LatLng asLatLng() {
        return new LatLng(latitude, longitude);
    }

    public boolean isUndefined() {
        return equals(UNDEFINED);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(latitude, longitude);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Location) {
            final Location l = (Location) obj;
            return Objects.equal(latitude, l.latitude) && Objects.equal(longitude, l.longitude);
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(accuracy);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("accuracy", accuracy);
        json.put("lat", latitude);
        json.put("lng", longitude);
        return json;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel parcel) {
            return new Location(parcel);
        }

        @Override
        public Location[] newArray(int i) {
            return new Location[i];
        }
    };
}
