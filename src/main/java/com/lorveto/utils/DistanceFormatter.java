/*
 * Turns a distance in meters into display text with a unit string. Large unit values (kilometers
 * or miles) are used from one large unit upward, and small unit values (meters or feet) are used
 * below it.
 */
package com.lorveto.utils;

import android.content.res.Resources;

import com.elnovia.lorveto.R;
import com.cytavo.base.utils.UnitsUtil;

import java.text.DecimalFormat;

public final class DistanceFormatter {
    public static String format(float distance, boolean metricSystem, Resources resources) {
        // 1609.344 meters make one mile
        if (distance >= (metricSystem ? 1000.0f : 1609.344f)) {
            float distanceForDisplay = metricSystem ? UnitsUtil.toKilometers(distance) : UnitsUtil.toMiles(distance);
            return formatLargeDistance(distanceForDisplay, metricSystem, resources);
        }

        float distanceForDisplay = metricSystem ? distance : UnitsUtil.toFeet(distance);
        return formatSmallDistance(distanceForDisplay, metricSystem, resources);
    }

    private static String formatLargeDistance(float distanceForDisplay, boolean metricSystem, Resources resources) {
        DecimalFormat df;
        // Below 10 the value keeps one decimal and drops a trailing zero: 9.94 prints "9.9" and
        // 3.0 prints "3". From 10 up it is whole: 12.6 prints "13".
        if (distanceForDisplay < 10) {
            df = new DecimalFormat("#.#");
        } else {
            df = new DecimalFormat("#");
        }

        int unitsStringId = metricSystem ? R.string.unit_km : R.string.guybanner_miles;
        return df.format(distanceForDisplay) + " " + resources.getText(unitsStringId);
    }

    private static String formatSmallDistance(float distanceForDisplay, boolean metricSystem, Resources resources) {
        // Small distances are always whole numbers, so 12.4 m prints "12".
        DecimalFormat df = new DecimalFormat("#");
        int unitsStringId = metricSystem ? R.string.unit_meters : R.string.guybanner_feet;
        return df.format(distanceForDisplay) + " " + resources.getText(unitsStringId);
    }
}
