package com.dradelio.util;

import java.util.List;

/**
 * Small helpers on strings.
 */
public final class RStringUtils {

    private RStringUtils() {
    }

    /** The strings one after the other, the separator between each two. */
    public static String concat(List<String> strings, String separator) {
        return String.join(separator, strings);
    }
}
