package com.lorveto.provider;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A place found by a city search: its names and coordinates. Any of the names may be null.
 */
public class City implements Parcelable {

    private final String city;
    private final String state;
    private final String country;
    private final double lat;
    private final double lng;

    public City(String city, String state, String country, double lat, double lng) {
        this.city = city;
        this.state = state;
        this.country = country;
        this.lat = lat;
        this.lng = lng;
    }

    private City(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readDouble(), in.readDouble());
    }

    /**
     * City and state joined by a comma, e.g. "Austin, Texas"; a missing part is left out.
     */
    public String getCityPlusState() {
        if (TextUtils.isEmpty(state) || TextUtils.equals(city, state)) {
            return city != null ? city : state;
        }
        return TextUtils.isEmpty(city) ? state : city + ", " + state;
    }

    public String getCountry() {
        return country;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * "lat,lng", the form FilterViewModel parses back from a search suggestion.
     */
    public String getLatLngAsString() {
        return lat + "," + lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
