/*
 * Builds strings of random decimal digits from a SecureRandom.
 */
package com.torbedor.utils;

import java.security.SecureRandom;

/**
 * Random digit strings.
 */
public class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * length decimal digits, e.g. "042917" for 6.
     */
    public static String getRandomByLength(int length) {
        // Math.max keeps a negative length from reaching the capacity; the loop then runs zero
        // times and returns "".
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
