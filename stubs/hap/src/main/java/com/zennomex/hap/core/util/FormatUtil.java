/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.util;

import java.text.DecimalFormat;

public final class FormatUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FormatUtil() {
    }

    /** A byte count as text with one unit, e.g. 1.5 KB. */
    public static String formatFileSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + " " + UNITS[unit];
    }
}
