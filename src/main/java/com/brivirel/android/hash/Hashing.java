package com.brivirel.android.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Hashing utils.
 */
public class Hashing {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Return SHA1 hash if possible.
     *
     * @param value value that should be hashed.
     * @return SHA1 hash if possible. Otherwise, return original value.
     */
    public static String sha1OrOriginal(String value) {
        // Returns the unhashed input on any exception, including the NullPointerException raised
        // for a null value.
        try {
            return sha1(value);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Get SHA1 hash.
     *
     * @param value value that should be hashed.
     * @return SHA1 hash.
     * @throws NoSuchAlgorithmException     if sha1 algorythm doesn't exist.
     * @throws UnsupportedEncodingException for invalid encoding type.
     */
    public static String sha1(final String value) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // Hashing the UTF-8 bytes keeps the result independent of the platform default charset.
        byte[] sha1hash = value.getBytes("UTF-8");

        digest.update(sha1hash, 0, sha1hash.length);
        sha1hash = digest.digest();

        // Always 40 lowercase hex characters: 20 digest bytes, two characters each.
        return toHex(sha1hash).toLowerCase(Locale.US);
    }

    /**
     * Convert byte array aka byte buffer into hex string.
     *
     * @param buffer buffer
     * @return hex {@link String}.
     */
    private static String toHex(byte[] buffer) {
        final char[] result = new char[buffer.length * 2];
        for (int i = 0; i < buffer.length; i++) {
            // Masking gives 0..255 and stops negative bytes from sign-extending; for example, byte
            // -1 becomes 255 and is written as "FF".
            final int b = buffer[i] & 0xff;
            result[2 * i] = HEX_CHARS[b >>> 4];
            result[2 * i + 1] = HEX_CHARS[b & 0x0f];
        }
        return new String(result);
    }
}
