/*
 * Extends the WeChat SDK's official-account service with template-message sending that returns a
 * ResponseData.
 */
package com.elteto.lcp.weixin.service;

import com.elteto.lcp.weixin.dto.WxTemplateMsg;
import com.zennomex.hap.system.dto.ResponseData;

import me.chanjar.weixin.mp.api.WxMpService;

public interface IWxService extends WxMpService {
    
    ResponseData sendTemplateMsg(WxTemplateMsg msg) throws Exception;

}
