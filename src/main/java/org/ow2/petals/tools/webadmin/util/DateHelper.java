/*
 * Formats a date as year-month-day and 24-hour time to the second, in the JVM's default time zone.
 */
package org.ow2.petals.tools.webadmin.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date display of the console.
 */
public final class DateHelper {

    private DateHelper() {
    }

    public static String format(final Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
