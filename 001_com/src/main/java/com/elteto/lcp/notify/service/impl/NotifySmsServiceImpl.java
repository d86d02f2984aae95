/*
 * Sends SMS messages and queries the SMS account through one HTTP endpoint set by configuration.
 * Each call posts form parameters with the corp id, login name, password, method name, a timestamp
 * and a signature. It returns the raw response text, or null on failure. sendMessage also logs the
 * result code, getSmsInfo returns whatever the server answered, and sendMessageAsync runs
 * sendMessage on the shared task executor.
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.crypto.digest.DigestAlgorithm;
import cn.hutool.crypto.digest.Digester;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.notify.service.INotifySmsService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * 短信发送服务 - 实现类
 **/
@Service
public class NotifySmsServiceImpl implements INotifySmsService {

    private Logger logger = LoggerFactory.getLogger(NotifySmsServiceImpl.class);

    @Value("${sms.corpid}")
    private String corpId;

    @Value("${sms.loginname}")
    private String loginName;

    @Value("${sms.password}")
    private String password;

    @Value("${sms.url}")
    private String url;

    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * 调用HTTP发送短信
     */
    @Override
    public String sendMessage(String phoneNumbers, String content) {

        Map<String, Object> params = new HashMap<>(8);
        params.put("CorpID", this.corpId);
        params.put("LoginName", this.loginName);
        params.put("Password", this.password);
        params.put("Methods", "SmsSend");
        params.put("PhoneNumbers", phoneNumbers);
        params.put("Content", content);
        // The timestamp is month, day, hour, minute and second as ten digits. The same string is
        // sent and folded into the signature, so both must come from this one value.
        String timeStamp = new SimpleDateFormat("MMddHHmmss").format(new Date());
        params.put("TimeStamp", timeStamp);
        Digester md5 = new Digester(DigestAlgorithm.MD5);
        // SecretKey is the MD5 hex of corpId, password and timestamp, concatenated in that order.
        String digestHex = md5.digestHex(this.corpId + this.password + timeStamp);
        params.put("SecretKey", digestHex);

        try {
            // Posts with a 50-second timeout; any exception from the call or from parsing is
            // logged and turns into a null return.
            String jsonResult = HttpUtil.post(this.url, params, 50 * 1000);

            JSONObject jsonObject = JSONUtil.parseObj(jsonResult);
            if (jsonObject == null) {
                logger.debug("[发送短信异常！]");
                return null;
            }

            // A positive Code is logged as the number of messages sent, and zero or negative logs
            // the server's Message. The raw JSON is returned either way.
            if (jsonObject.getInt("Code") > 0) {
                logger.debug("[发送短信消息成功][条数#{}]", jsonObject.getInt("Code"));
            } else {
                logger.debug("[发送短信异常][message#{}]", jsonObject.getStr("Message"));
            }

            return jsonResult;
        } catch (Exception e) {
            logger.error("[发送短信异常]", e);
        }

        return null;
    }

    /**
     * 获取短信信息
     */
    @Override
    public String getSmsInfo(String methods) {
        // Builds the same signed request as sendMessage but lets the caller choose Methods; errors
        // are logged only at debug level and return null.
        Map<String, Object> params = new HashMap<>(8);
        params.put("CorpID", this.corpId);
        params.put("LoginName", this.loginName);
        params.put("Password", this.password);
        params.put("Methods", methods);
        String timeStamp = new SimpleDateFormat("MMddHHmmss").format(new Date());
        params.put("TimeStamp", timeStamp);
        Digester md5 = new Digester(DigestAlgorithm.MD5);
        String digestHex = md5.digestHex(this.corpId + this.password + timeStamp);
        params.put("SecretKey", digestHex);

        try {
            String jsonResult = HttpUtil.post(this.url, params, 50 * 1000);

            return jsonResult;
        } catch (Exception e) {
            logger.debug("[短信信息获取异常]", e);
        }

        return null;
    }

    @Override
    public void sendMessageAsync(String phoneNumbers, String content) {
        // Fire-and-forget: the caller returns immediately, and the response or null from
        // sendMessage is discarded.
        taskExecutor.execute(() -> {
            sendMessage(phoneNumbers, content);
        });
    }
}
