/*
 * Holds the endpoint entries for the exchange features: tenant info, tags, KMS keys, friends, user
 * search, inbox browsing, file sending and exchange records. Each entry is a public static ApiItem
 * that pairs an HTTP method with a path and a flag. Service classes pass these entries to request
 * helpers such as GetAsync and PostAsync, as the other plugin services do with their own lists.
 * Every entry here sets the flag to true.
 */
package com.bralatec.plugins.exchange;

import com.bralatec.common.ApiItem;

public class NdExchangeApiList {

    //获取租户基本信息
    public static ApiItem TenantScp = new ApiItem("post", "/tenant/scp", true);

    //获取云交换的Tag选项
    public static ApiItem ExchangeTagList = new ApiItem("get", "/sse/tag/list", true);

    //云交换搜索Tag
    public static ApiItem ExchangeTagSearch = new ApiItem("get", "/sse/tag/search", true);

    //获取最近使用Tag
    public static ApiItem ExchangeTagRentUse = new ApiItem("get", "/sse/tag/recently-use", true);

    //获取KMS密钥
    public static ApiItem KMSURL = new ApiItem("get", "/sse/file-exchange/get-kms-key", true);
    //获取KMS解密密钥
    public static ApiItem KMS_Decrypt = new ApiItem("post", "/sse/file-exchange/file-kms-decrypt", true);

    /**
     * Binds a KMS key. It uses post, like the KMS decrypt entry; getting a key uses get.
     */
    public static ApiItem Bind_KMS_KEY = new ApiItem("post", "/sse/file-exchange/bind-kms-key", true);

    //云交换好友列表
    public static ApiItem ExchangeFriendList = new ApiItem("get", "/sse/friend/list", true);

    //云交换搜索好友
    public static ApiItem ExchangeFriendSearch = new ApiItem("get", "/sse/friend/search", true);

    //云交换搜索用户
    public static ApiItem ExchangeUserSearch = new ApiItem("get", "/sse/tenant/search-user", true);

    //云交换申请好友
    public static ApiItem ExchangeFriendApply = new ApiItem("post", "/sse/friend/apply", true);


    //云交换文件列表获取（Inbox收件箱）
    public static ApiItem ExchangeFileList = new ApiItem("get", "/sse/inbox/list", true);
    //云交换Inbox（收件箱）子目录获取
    public static ApiItem ExchangeChildList = new ApiItem("get", "/sse/inbox/file", true);
    //云交换用户默认收件箱路径获取
    public static ApiItem ExchangeUserDefault = new ApiItem("get", "/sse/inbox/default", true);

    //云交换文件发送
    public static ApiItem ExchangeFileSend = new ApiItem("post", "/sse/file-exchange/send", true);

    //云交换记录
    public static ApiItem ExchangeSwitchRecord = new ApiItem("get", "/sse/file-exchange/records", true);
    //云交换批量记录
    public static ApiItem ExchangeSwitchBatchRecord = new ApiItem("get", "/sse/file-exchange/batch-records", true);
    //云交换变更状态记录
    public static ApiItem ExchangeStatusUpdate = new ApiItem("post", "/sse/file-exchange/change-status", true);
    //云交换搜索记录
    public static ApiItem ExchangeSearchRecord = new ApiItem("get", "/sse/file-exchange/search-records", true);

}
