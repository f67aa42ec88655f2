package com.lorveto.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Shows dates in the device locale's medium date form and reads them back from the same form.
 */
public class DateFotmatUtil {

    public static String getFormattedDate(long timeInMillis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timeInMillis));
    }

    /**
     * Null when the text is not a date in that form, for example when it is empty.
     */
    public static Date getDateFromString(String text) {
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
