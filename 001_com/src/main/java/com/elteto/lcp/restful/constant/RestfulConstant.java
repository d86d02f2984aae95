/*
 * String constants for the two call outcome statuses and a table name. The private constructor
 * throws, so the class cannot be instantiated even by reflection.
 */
package com.elteto.lcp.restful.constant;

public class RestfulConstant {
    private RestfulConstant() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 状态成功
     */
    public static final String STATUS_SUCCESS = "success";
    /**
     * 状态失败
     */
    public static final String STATUS_FAILED = "failed";
    /**
     * restful基础表
     */
    public static final String RESTFUL_RECORD = "lcp_restful_record";
}
