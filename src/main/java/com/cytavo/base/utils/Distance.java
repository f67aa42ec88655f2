package com.cytavo.base.utils;

import android.location.Location;

/**
 * Util interface for calculating distances between coordinates, for now this
 * will just return meters as it can then be converted to miles or km with
 * accuracy
 */
public final class Distance {

    /**
     * The shown factories always set METERS.
     */
    final DistanceUnit unit;
    public final float distance;

    private Distance(float distance, DistanceUnit unit) {
        this.distance = distance;
        this.unit = unit;
    }

    public static Distance distanceBetweenInMeters(double lat1, double lng1, double lat2, double lng2) {
        // Location.distanceBetween puts the distance in results[0], so a one-element array is
        // enough; bearings would need a longer array.
        float results[] = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return new Distance(results[0], DistanceUnit.METERS);
    }

    /**
     * Returns the plain meter value of the app's own Location model.
     */
    public static float metersBetween(com.cytavo.base.model.Location loc1,
            com.cytavo.base.model.Location loc2) {
        return distanceBetweenInMeters(
                loc1.getLatitude(),
                loc1.getLongitude(),
                loc2.getLatitude(),
                loc2.getLongitude()).distance;
    }

    private static Distance distanceBetween(Location loc1, Location loc2) {
        return distanceBetweenInMeters(
                loc1.getLatitude(),
                loc1.getLongitude(),
                loc2.getLatitude(),
                loc2.getLongitude());
    }

    enum DistanceUnit {
        METERS, FEET, KILOMETERS, MILES
    }
}
