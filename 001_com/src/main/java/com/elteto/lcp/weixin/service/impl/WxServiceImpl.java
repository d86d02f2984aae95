/*
 * Serves as the WeChat official account client. It extends WxMpServiceImpl, configures it from
 * properties at startup, and adds a template-message sender that validates input and turns API
 * errors into a failed ResponseData. init must run before any API call, since the inherited client
 * reads app id, secret and token from the config it installs.
 */
package com.elteto.lcp.weixin.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.weixin.dto.WxTemplateMsg;
import com.elteto.lcp.weixin.dto.WxTemplateMsgData;
import com.elteto.lcp.weixin.service.IWxService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.annotation.PostConstruct;

import me.chanjar.weixin.common.error.WxError;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.api.impl.WxMpServiceImpl;
import me.chanjar.weixin.mp.bean.template.WxMpTemplateData;
import me.chanjar.weixin.mp.bean.template.WxMpTemplateMessage;
import me.chanjar.weixin.mp.config.impl.WxMpDefaultConfigImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WxServiceImpl extends WxMpServiceImpl implements IWxService {
    private static Logger logger = LoggerFactory.getLogger(WxServiceImpl.class);

    /**
     * Holds the credentials; init installs it as the inherited client's config storage.
     */
    private WxMpDefaultConfigImpl config = new WxMpDefaultConfigImpl();

    /**
     * All three default to empty, so a missing property leaves the client with blank credentials.
     */
    @Value("${weixin.app.secret:}")
    private String appSecret;
    @Value("${weixin.app.id:}")
    private String appId;
    @Value("${weixin.app.token:}")
    private String token;

    @PostConstruct
    public void init(){
        config.setAppId(appId);
        config.setSecret(appSecret);
        config.setToken(token);
        super.setWxMpConfigStorage(config);
    }

    @Override
    public ResponseData sendTemplateMsg(WxTemplateMsg templateMsg) throws Exception {
        // Recipient openId and template id are required; url, mini program and data are optional.
        if(templateMsg == null){
            throw new Exception("消息内容不能为空！");
        }
        if(StrUtil.isBlank(templateMsg.getToUser())){
            throw new Exception("消息接收者openid不能为空！");
        }
        if(StrUtil.isBlank(templateMsg.getTemplateId())){
            throw new Exception("消息模板ID不能为空!");
        }

        // The mini program block is attached even when its app id and page path are null.
        WxMpTemplateMessage.MiniProgram miniProgram = new WxMpTemplateMessage.MiniProgram();
        miniProgram.setAppid(templateMsg.getMiniAppId());
        miniProgram.setPagePath(templateMsg.getMiniPagePath());
        WxMpTemplateMessage mpTemplateMessage = WxMpTemplateMessage.builder()
                .toUser(templateMsg.getToUser())
                .templateId(templateMsg.getTemplateId())
                .url(templateMsg.getUrl())
                .miniProgram(miniProgram)
                .build();

        List<WxTemplateMsgData> dataList = templateMsg.getData();
        // Each data entry becomes one key/value/color field; a null or empty list sends the
        // template without data.
        if(CollUtil.isNotEmpty(dataList)){
            for(WxTemplateMsgData wxTemplateMsgData: dataList){
                mpTemplateMessage.addData(new WxMpTemplateData(wxTemplateMsgData.getKey(),wxTemplateMsgData.getValue(),wxTemplateMsgData.getColor()));
            }
        }

        // On success the row holds the send call's return value.
        ResponseData responseData = new ResponseData(true);
        try {
            responseData.setRow(super.getTemplateMsgService().sendTemplateMsg(mpTemplateMessage));
        } catch (WxErrorException e) {
            logger.error("发送微信消息失败！",e);
            responseData.setSuccess(false);
            // The error code and message carried by the WxErrorException are copied into the
            // failed response.
            WxError error = e.getError();
            // Without a WxError the code is null and the message comes from the exception;
            // otherwise the English error text is used, falling back to errorMsg when blank.
            responseData.setCode(error == null ? null : String.valueOf(error.getErrorCode()));
            responseData.setMessage(error == null ? e.getMessage() : StrUtil.blankToDefault(error.getErrorMsgEn(), error.getErrorMsg()));
        } catch (Exception e){
            throw e;
        }

        return responseData;
    }
}
