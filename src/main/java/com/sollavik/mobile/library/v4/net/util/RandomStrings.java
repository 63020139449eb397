/*
 * Builds 32-character strings, each character drawn by one shared SecureRandom from the 62 digits
 * and letters in CHARS.
 */
package com.sollavik.mobile.library.v4.net.util;

import java.security.SecureRandom;

/**
 * Random text, used as the boundary of multipart bodies.
 */
public class RandomStrings {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString() {
        StringBuilder builder = new StringBuilder(32);
        for(int i = 0; i < 32; i++) {
            // nextInt(62) yields 0 to 61, so every index into CHARS is valid.
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
