/*
 * Encrypts or decrypts a whole file with AES in CBC mode with PKCS5 padding. Both public methods
 * go through crypt, which on encryption writes 16 random IV bytes at the start of the output, and
 * on decryption reads them back from the start of the input before streaming the rest through the
 * cipher. The key string's UTF-8 bytes are the AES key, so a 16-character ASCII key gives AES-128.
 * Both methods return the output file.
 */
package com.bralatec.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * File encryption for the exchange plugin: AES-128-CBC/PKCS5 over the whole file with the 16-character key and a random
 * IV, which the encrypted file holds in its first 16 bytes.
 */
public class AESUtil {

    public static File encryptFile(File in, File out, String key) throws IOException {
        return crypt(Cipher.ENCRYPT_MODE, in, out, key);
    }

    public static File decryptFile(File in, File out, String key) throws IOException {
        return crypt(Cipher.DECRYPT_MODE, in, out, key);
    }

    private static File crypt(int mode, File in, File out, String key) throws IOException {
        try (InputStream is = new FileInputStream(in);
             OutputStream file = new FileOutputStream(out)) {
            byte[] iv = new byte[16];
            if (mode == Cipher.ENCRYPT_MODE) {
                new SecureRandom().nextBytes(iv);
                file.write(iv);
            } else if (is.read(iv) != iv.length) {
                throw new IOException("not an encrypted file: " + in);
            }
            Cipher cipher;
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // A bad key length or an unavailable algorithm surfaces as IOException, so callers
                // handle only one checked type.
                cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            // Closing the CipherOutputStream writes the final padded block, so this inner try must
            // end before the outer streams close, or the last bytes would be lost.
            try (OutputStream os = new CipherOutputStream(file, cipher)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
        }
        return out;
    }
}
