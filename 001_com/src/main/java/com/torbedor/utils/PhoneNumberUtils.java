package com.torbedor.utils;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers.
 */
public class PhoneNumberUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Eleven digits starting with 1 and a second digit 3-9; spaces are ignored.
     */
    public static boolean isValidPhoneNumber(String number) {
        if (number == null) {
            return false;
        }
        return MOBILE.matcher(number.replace(" ", "")).matches();
    }
}
