/*
 * Null-or-empty tests for strings; a string of spaces has a nonzero length, so it counts as
 * non-empty.
 */
package org.ow2.petals.tools.webadmin.util;

/**
 * String tests used by the actions.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNullAndNotEmpty(final String value) {
        return !isNullOrEmpty(value);
    }
}
