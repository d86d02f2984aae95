/*
 * Groups stateless string helpers used for request signing and login. Text always goes in as UTF-8
 * bytes, and binary results come back as Base64 or lowercase hex text. The only shared state is
 * one SecureRandom, used for random strings.
 */
package com.bralatec.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String helpers of the SDK: signing (HMAC-SHA1 hex), the login crypto (AES-128-CBC with PKCS5 padding and Base64
 * text; RSA/ECB/PKCS1 with the server's PEM public key) and the GMT date of the S-Date header.
 */
public class NdStringUtil {

    /**
     * 62 letters and digits; each random character is drawn uniformly from them.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean IsNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A negative length throws from the StringBuilder constructor, and zero gives an empty string.
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String GetHmacSha1Hex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so
                // the 20-byte SHA-1 MAC becomes 40 hex characters; for example, byte -1 gives ff
                // and 10 gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null key or data included, is rethrown unchecked, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Key and IV are their strings' UTF-8 bytes, so the IV must come to exactly 16 bytes and the
     * key to a valid AES length; 16 ASCII characters each give AES-128.
     */
    public static String AESCBCEncrypt(String plain, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String AESCBCDecrypt(String cipherText, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The MIME decoder skips line breaks and other non-Base64 characters, so wrapped text
        // still decodes; a wrong key or IV usually fails in doFinal with a padding error.
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    /**
     * Encrypts with an RSA public key given as PEM text (header, footer and line breaks are stripped).
     */
    public static String encryptRSA(String plain, String publicKeyPem) throws Exception {
        // The basic decoder used next rejects whitespace, hence it is all removed; what remains
        // must be an X.509 SubjectPublicKeyInfo body.
        String body = publicKeyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(body)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding takes 11 bytes, so plain text longer than the key's byte size minus 11
        // (245 bytes for a 2048-bit key) makes doFinal throw.
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getGMTStr() {
        // Locale.US keeps the day and month names in English whatever the default locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    public static String strToBase64(String str) {
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }
}
