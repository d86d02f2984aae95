package com.elteto.lcp.weixin.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.elteto.lcp.weixin.dto.WxOpenidRelation;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.core.ProxySelf;

import java.util.Map;

/**
 * Besides the base service operations, it exposes proxySelf through ProxySelf.
 */
public interface IWxOpenidRelationService extends IExtensionBaseService<WxOpenidRelation>, ProxySelf<IWxOpenidRelationService> {
    
    WxOpenidRelation selectByEmployeeCode(String employeeCode);
    
    /**
     * Returns the relation bound to this WeChat openId.
     */
    WxOpenidRelation selectByOpenId(String openId);
    
    /**
     * 发送验证码
     * 
     * @param mobile
     * @param openId
     * @throws Exception
     */
    void sendVerificationCode(String mobile, String openId) throws Exception;
    
    /**
     * 绑定手机号，并返回用户对象
     * @param mobile
     * @param verificationCode
     * @param openId
     * @return
     */
    User bindMobile(String mobile, String verificationCode, String openId) throws Exception;

    /**
     * 解除绑定手机号（需要验证码）
     * 
     * @param mobile
     * @param verificationCode
     * @param openId
     */
    void unbindMobile(String mobile, String verificationCode, String openId) throws Exception;

    /**
     * 解除绑定手机号（后台操作，不需要验证码）
     * 
     * @param mobile
     * @param openId
     */
    void unbindMobile(String mobile, String openId) throws Exception;
    
    /**
     * Sends the params and token to the given url.
     */
    void invokeUrl(String url, Map<String, String> params, String token);
    
    /**
     * 根据ticket换取微信绑定信息
     * 
     * @param ticket
     * @return
     */
    Map<String, String> getBindingInfoByTicket(String ticket) throws Exception;
    
    /**
     * 分发绑定信息给指定业务系统
     * 
     * @throws Exception
     */
    void sendBindingInfo(WxSystemIntegration wxSystemIntegration) throws Exception;

}
