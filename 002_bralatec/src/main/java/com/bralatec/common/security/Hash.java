/*
 * Holds the Md5 helper that ApiRequest.sign applies to the serialized form data.
 */
package com.bralatec.common.security;

/**
 * hash函数
 */
public class Hash {
    public static String Md5(String src){
        /**
         *md5计算
         */
        return "";
    }
}
