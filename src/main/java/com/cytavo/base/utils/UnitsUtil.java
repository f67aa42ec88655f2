package com.cytavo.base.utils;

/**
 * Utility class for converting from US units into metric or vice versa.
 */
public final class UnitsUtil {

    private UnitsUtil(){}

    private static final double INCHES_IN_CM = 2.54;
    private static final double POUNDS_IN_KILO = 0.45359237;
    public static final float METERS_IN_MILE = 1609.344f;
    private static final float METERS_IN_KM = 1000f;
    private static final float FEET_IN_METER = 3.28084f;



    public static int inchesToCm(int i) {
        // Truncates, so 5 in gives 12.7 cm and returns 12.
        return (int) (i * INCHES_IN_CM);
    }

    public static int cmToInches(double cm) {
        // Returns only the inches left over after whole feet. For example, 180 cm is 5 ft (152.4
        // cm), and 70.87 - 60 is floored to 10, matching the floored feet.
        int feet = (int) Math.floor(cm / 30.48);
        return (int) Math.floor(cm / INCHES_IN_CM - 12 * feet);
    }

    public static int poundsToKilos(int poundsInt){
        // Truncates, so 10 lb gives 4.54 kg and returns 4.
        return (int)(poundsInt * POUNDS_IN_KILO);
    }

    public static int milesToKilometers(int miles) {
        // Rounds to the nearest whole unit, unlike the truncating conversions above.
        return Math.round(miles * 1.60934f);
    }
    public static int convertKmsToMiles(int kmsInt){
        return Math.round(kmsInt * 0.621371f);
    }

    public static float toFeet(float meters) {
        return meters * FEET_IN_METER;
    }

    public static float toKilometers(float meters) {
        return meters / METERS_IN_KM;
    }

    public static float toMiles(float meters) {
        return meters / METERS_IN_MILE;
    }

}
