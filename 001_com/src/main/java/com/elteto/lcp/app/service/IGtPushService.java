package com.elteto.lcp.app.service;

import com.elteto.lcp.app.dto.GtPushMessage;
import com.gexin.rp.sdk.base.impl.Target;

import java.util.List;

/**
 * IGtPushService
 * 个推推送相关服务接口<br>
 * 提供调用个推的方法<br>
 * 推送消息前效验目标用户的合法性交由使用方自行编写
 *
 */
public interface IGtPushService {
    /**
     * 用户推送消息通知标识清单绑定别名
     *
     * @param appId 系统配置的AppId
     * @param cid   用户推送通知标识
     * @param alias 别名
     */
    void bindAlias(String appId, String cid, String alias);

    /**
     * 推送消息-给单个用户
     *
     * @param target      消息目标
     * @param pushMessage 消息内容
     */
    void pushMessageToSingle(Target target, GtPushMessage pushMessage);

    /**
     * 推送消息-给用户列表
     *
     * @param targetList  目标用户列表
     * @param pushMessage 消息内容
     */
    void pushMessageToList(List<Target> targetList, GtPushMessage pushMessage);

    /**
     * 推送消息-给所有用户
     *
     * @param pushMessage 消息内容
     */
    void pushMessageToApp(GtPushMessage pushMessage);
}
