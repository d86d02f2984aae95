/*
 * Holds the public, mutable request description shared by API call objects: method and path
 * strings, plus the base info and client options. Subclasses such as ApiItem assign these fields
 * directly. The getters and setters expose the same fields as bean properties and add no checks or
 * copies.
 */
package com.bralatec.common;

import com.bralatec.ApiBaseInfo;
import com.bralatec.NdClientOptions;

public abstract class ApiItemBase {

    /**
     * 请求方法
     */
    public String Method;

    /**
     * 请求地址
     */
    public String Path;

    /**
     * 基础信息
     */
    public ApiBaseInfo BaseInfo;

    /**
     * 客户端参数
     */
    public NdClientOptions ClientOptions;


    public String getMethod() {
        return Method;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public ApiBaseInfo getBaseInfo() {
        return BaseInfo;
    }

    public void setBaseInfo(ApiBaseInfo baseInfo) {
        BaseInfo = baseInfo;
    }

    public NdClientOptions getClientOptions() {
        return ClientOptions;
    }

    public void setClientOptions(NdClientOptions clientOptions) {
        ClientOptions = clientOptions;
    }
}
