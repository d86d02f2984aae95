/*
 * Holds the Serialize entry point whose result ApiRequest.sign hashes for S-Content-Md5.
 */
package com.bralatec.common.helper;

/**
 *json序列化
 */
public class JsonHelper {
    /**
     * json序列化
     */
    public static String Serialize(Object object){
        return "";
    }
}
