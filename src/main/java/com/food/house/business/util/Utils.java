/*
 * Static display-formatting helpers: formatNum shortens large counts with a W suffix, and
 * formatDate rewrites a timestamp string in FORMAT_DATE_TIME into another pattern.
 */
package com.food.house.business.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Example: 15300 / 10000 = 1.53, which "#.0" renders as "1.5", giving "1.5W". Exactly 10000
     * gives "1.0W".
     */
    public static String formatNum(int num) {

        // Values below 10000, negatives included, are returned as plain decimal text.
        if (num >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format((float) num / 10000) + "W";
        } else {
            return String.valueOf(num);
        }

    }

    public static String formatDate(String dateStr, String format) {
        // Asking for the input's own pattern returns the input untouched, with no parsing.
        if (FORMAT_DATE_TIME.equals(format)) {
            return dateStr;
        }
        try {

            SimpleDateFormat serializationFormat = new SimpleDateFormat(FORMAT_DATE_TIME);
            Date serializationDate = serializationFormat.parse(dateStr);

            // The parsed Date is turned back into its toString text and parsed again with a
            // UK-locale pattern before being formatted in the requested pattern.
            SimpleDateFormat displayFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
            Date instantFormat = displayFormat.parse(serializationDate.toString());
            SimpleDateFormat localeDateFormat = new SimpleDateFormat(format);
            return localeDateFormat.format(instantFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

}
