package com.belnomex.bevatingting.utils;

/**
 * Mobile numbers: 11 digits starting with 13, 14, 15, 17 or 18.
 */
public class PhoneNumCheckUtil {

    public static boolean isMobileNO(String phone) {
        return phone != null && phone.matches("1[34578]\\d{9}");
    }
}
