/*
 * Names of the common S-prefixed request headers, kept as constants so that request code can share
 * one spelling for the client id, version, user id, timestamp and body MD5 headers.
 */
package com.bralatec.common.constants;

public class NdApiStr {

    /**
     * 请求头 客户端Id
     */
    public static final String RequestCommonHeaderCid = "S-Cid";

    /**
     * 请求头 客户端版本
     */
    public static final String RequestCommonHeaderVer = "S-Ver";

    /**
     * 请求头 用户id
     */
    public static final String RequestCommonHeaderAid = "S-Aid";

    /**
     * 请求头 当前时间戳
     */
    public static final String RequestCommonHeaderDate = "S-Date";

    /**
     * 请求头 请求体的Md5
     */
    public static final String RequestCommonHeaderContentMd5 = "S-Content-Md5";
}
