package com.sollavik.mobile.library.v4.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of stored strings, keyed by a key string.
 *
 * The current format is deterministic, because the account DAOs look rows up by comparing stored
 * encrypted values with a fresh encryption of the same text: the IV is a synthetic one, the first
 * 16 bytes of HMAC-SHA256 of the clear text, and the text is encrypted with AES-256/CBC/PKCS5.
 * The stored value is Base64 of IV followed by ciphertext. decrypt checks the IV against the
 * decrypted text, so it throws on a wrong key and on values stored in the legacy format, which
 * callers then read with decryptLegacy (AES/ECB/PKCS5Padding, key made by MD5 of the key string,
 * Base64).
 */
public class CipherUtil {

    private static final int IV_LENGTH = 16;

    public static String encrypt(String key, String clearText) throws Exception {
        byte[] clear = clearText.getBytes(StandardCharsets.UTF_8);
        byte[] iv = syntheticIv(key, clear);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, subKey(key, "enc"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(clear);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("not an encrypted value");
        }
        byte[] iv = Arrays.copyOfRange(in, 0, IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, subKey(key, "enc"), new IvParameterSpec(iv));
        byte[] clear = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        if (!MessageDigest.isEqual(iv, syntheticIv(key, clear))) {
            throw new GeneralSecurityException("value does not match its key");
        }
        return new String(clear, StandardCharsets.UTF_8);
    }

    public static String decryptLegacy(String key, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
    }

    private static byte[] syntheticIv(String key, byte[] clear) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(subKey(key, "mac").getEncoded(), "HmacSHA256"));
        return Arrays.copyOf(mac.doFinal(clear), IV_LENGTH);
    }

    /**
     * Separate 256-bit keys for encryption and for the IV, both made from the key string.
     */
    private static SecretKeySpec subKey(String key, String purpose) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return new SecretKeySpec(mac.doFinal(purpose.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
