/*
 * Returns the lowercase hex MD5 of a string's default-charset bytes, or an empty string if MD5 is
 * unavailable.
 */
package com.sollavik.mobile.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
    public String md5Hex(String message) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message.getBytes());

            // This bit converts a byte array into a hex string
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // OR-ing 0x100 forces three hex digits, so the last two keep a leading zero: 0x0A
                // becomes "10a", giving "0a".
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            digest = sb.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return digest;
    }
}
