package com.bralatec.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * File encryption for the exchange plugin: AES-128-CBC/PKCS5 over the whole file, the 16-character key used as both
 * key and IV.
 */
public class AESUtil {

    public static File encryptFile(File in, File out, String key) throws IOException {
        return crypt(Cipher.ENCRYPT_MODE, in, out, key);
    }

    public static File decryptFile(File in, File out, String key) throws IOException {
        return crypt(Cipher.DECRYPT_MODE, in, out, key);
    }

    private static File crypt(int mode, File in, File out, String key) throws IOException {
        Cipher cipher;
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        try (InputStream is = new FileInputStream(in);
             OutputStream os = new CipherOutputStream(new FileOutputStream(out), cipher)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out;
    }
}
