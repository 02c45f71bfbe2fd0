/*
 * Formats durations and byte counts for display, using Locale.US so the decimal point is always a
 * dot.
 */
package com.belnomex.bevatingting.utils;

import java.util.Locale;

/**
 * Durations as "mm:ss" and file sizes as "1.2M".
 */
public class StringFormatUtil {

    public static String formatTimeSecond(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 59: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // For example, 1536 bytes gives "1.5K"; sizes of a gigabyte or more still print in M.
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
    }
}
