package com.gy.utils.string;

import java.util.Locale;

public class StringUtils {
    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on, e.g. 205 -> "03:25".
     */
    public static String formatTimeSecond(int second) {
        int h = second / 3600;
        int m = second % 3600 / 60;
        int s = second % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Bytes as "512B", "3.2K" or "3.2M".
     */
    public static String formatFileSize(int size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }
}
