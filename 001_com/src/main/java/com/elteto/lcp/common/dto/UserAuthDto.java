/*
 * Holds one permission as its code and name, the code of the permission it is copied to, and a
 * free map of extra string values, with plain accessors and two helpers that put into and read
 * from that map.
 */
package com.elteto.lcp.common.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户权限dto：一条权限（编码、名称），可带扩展数据，及其复制目标（继任者）
 */
public class UserAuthDto implements Serializable {

    private String authCode;
    private String authName;
    private String successorCode;
    /**
     * Starts as an empty HashMap so addExtData and getExtDataByKey work without a setter call;
     * setExtData replaces the map object itself, and after setExtData(null) both helpers throw
     * NullPointerException.
     */
    private Map<String, String> extData = new HashMap<>();

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getSuccessorCode() {
        return successorCode;
    }

    public void setSuccessorCode(String successorCode) {
        this.successorCode = successorCode;
    }

    public Map<String, String> getExtData() {
        return extData;
    }

    public void setExtData(Map<String, String> extData) {
        this.extData = extData;
    }

    public void addExtData(String key, String value) {
        extData.put(key, value);
    }

    public String getExtDataByKey(String key) {
        return extData.get(key);
    }
}
