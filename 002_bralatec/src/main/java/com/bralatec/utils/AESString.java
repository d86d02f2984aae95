package com.bralatec.utils;

/**
 * Decrypts an SSO ticket: AES-128-CBC, Base64 text, with the key and IV the login DTO carries.
 */
public class AESString {

    public static String decrypt(String key, String iv, String cipherText) throws Exception {
        return NdStringUtil.AESCBCDecrypt(cipherText, key, iv);
    }
}
