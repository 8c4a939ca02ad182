/*
 * Encrypts a string to raw bytes and decrypts them back with AES in ECB mode with PKCS7 padding,
 * using the UTF-8 bytes of a key string as the key. Both methods are stateless and mirror each
 * other, so decrypt(encrypt(t, k), k) returns t. Each call builds its own Cipher.
 */
package com.brivirel.billing.storage;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Хелпер для шифрования
 *
 */
public class AesCrypto {

    public static byte[] encrypt(String text, String key) throws
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException,
            UnsupportedEncodingException
    {
        // The key string's UTF-8 bytes are the AES key itself, so they must total 16, 24 or 32
        // bytes, e.g. a 16-character ASCII key; otherwise init throws InvalidKeyException.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // PKCS7 always adds padding, so the output is the UTF-8 length rounded up to the next
        // multiple of 16: 10 bytes give 16, and 16 bytes give 32.
        return cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String decrypt(byte[] encrypted, String key) throws
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            UnsupportedEncodingException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException
    {
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(cipher.doFinal(encrypted), "UTF-8");
    }
}
