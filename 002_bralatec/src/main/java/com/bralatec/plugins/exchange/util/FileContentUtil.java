/*
 * Encrypts a file with AESUtil into a sibling path ending in ".pollute", and decrypts such a file
 * back to a path the caller chooses.
 */
package com.bralatec.plugins.exchange.util;

import com.bralatec.utils.AESUtil;

import java.io.File;
import java.io.IOException;

public class FileContentUtil {
    public static File pollute(File file, String sKey) throws IOException {
        String absolutePath = polluteName(file.getAbsolutePath());
        File rf = AESUtil.encryptFile(file, new File(absolutePath), sKey);
        return rf;
    }
    public static String polluteName(String name) {
        return name+".pollute";
    }
    /**
     * Removes every ".pollute" in the name, not only a trailing one: "a.pollute.txt.pollute"
     * becomes "a.txt".
     */
    public static String cleanName(String name) {
        return name.replace(".pollute", "");
    }

    public static File clean(File file, String toPath, String sKey) throws IOException {
        return  AESUtil.decryptFile(file, new File(toPath),sKey);
    }
}
