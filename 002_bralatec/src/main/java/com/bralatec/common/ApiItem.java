/*
 * Describes one API call. The constructor fixes the HTTP method, the path and whether the call
 * must be signed. Configure later attaches the base info and client options inherited from
 * ApiItemBase, and both stay null until it is called.
 */
package com.bralatec.common;

import com.bralatec.ApiBaseInfo;
import com.bralatec.NdClientOptions;

/**
 * Api 调用实例，包含调用参数
 * ApiItem 负责接收接口调用构造发送到request的对象
 */
public class ApiItem extends ApiItemBase {

    //是否需要签名

    public boolean NeedSign;

    public ApiItem(String method, String path, boolean needSign) {
        Method = method;
        Path = path;
        NeedSign = needSign;
    }


    public void Configure(ApiBaseInfo baseInfo, NdClientOptions clientOpt) {
        BaseInfo = baseInfo;
        ClientOptions = clientOpt;
    }

    public boolean isNeedSign() {
        return NeedSign;
    }

    public void setNeedSign(boolean needSign) {
        NeedSign = needSign;
    }
}
