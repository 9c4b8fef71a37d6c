package org.ow2.petals.tools.webadmin.util;

import java.util.Locale;

/**
 * Display of durations and sizes on the system info page.
 */
public final class Formatter {

    /**
     * Milliseconds per day, hour, minute and second, largest first; UNIT_NAMES follows the same
     * order.
     */
    private static final long[] UNITS = {24 * 3600000L, 3600000L, 60000L, 1000L};

    private static final String[] UNIT_NAMES = {"d", "h", "min", "s"};

    private Formatter() {
    }

    /**
     * @param ms a duration in milliseconds
     * @return the duration in days, hours, minutes and seconds, leading zero units left out
     */
    public static String formatTime(final long ms) {
        StringBuilder result = new StringBuilder();
        long rest = ms;
        for (int i = 0; i < UNITS.length; i++) {
            long count = rest / UNITS[i];
            rest = rest % UNITS[i];
            // Units before the first nonzero one are skipped; later zeros and the seconds are
            // always written. Example: 3723004 gives "1 h 2 min 3 s 4 ms", 500 gives "0 s 500 ms".
            if (count > 0 || result.length() > 0 || i == UNITS.length - 1) {
                result.append(count).append(' ').append(UNIT_NAMES[i]).append(' ');
            }
        }
        return result.append(rest).append(" ms").toString();
    }

    /**
     * @param ns a duration in nanoseconds
     * @return the duration as {@link #formatTime(long)} writes it
     */
    public static String formatNanoTime(final long ns) {
        return formatTime(ns / 1000000L);
    }

    /**
     * @param size a number of bytes
     * @return the number with its thousands grouped, as "1,048,576"
     */
    public static String formatSize(final String size) {
        // Throws NumberFormatException for text that isn't a whole number; Locale.ENGLISH keeps
        // the comma separator whatever the default locale.
        return String.format(Locale.ENGLISH, "%,d", Long.parseLong(size));
    }
}
