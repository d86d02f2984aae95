/*
 * Declares the endpoint that NdDingtalkService's ticket login sends its request to.
 */
package com.bralatec.plugins.dingtalk;

import com.bralatec.common.ApiItem;

public class NdDingtalkApiList {

    //用钉钉用户登录
    public static ApiItem DingtalkAccountLogin = new ApiItem("get", "/dingtalk/account/login",false);

}
