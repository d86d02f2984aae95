/*
 * Provides WeChat official-account endpoints through IWxService: the callback signature check,
 * template messages, the access token, OAuth user lookup and JS-SDK signatures. The OAuth lookup
 * also issues short-lived login tickets. It stores a JSON map of mobile and openId in Redis under
 * MOBILE_AUTH_TOKEN_REDIS_KEY plus a random UUID, one ticket per enabled integrated system, and
 * returns the tickets in the user's remark. checkTicketTimeout only tests whether a ticket still
 * exists, while verifyTicket reads its map and deletes it, so a ticket can be redeemed once.
 * Tickets must come from getOauth2UserInfo before either check is called.
 */
package com.elteto.lcp.weixin.controllers;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.elteto.lcp.integration.service.IWxSystemIntegrationService;
import com.elteto.lcp.weixin.dto.WxOpenidRelation;
import com.elteto.lcp.weixin.dto.WxTemplateMsg;
import com.elteto.lcp.weixin.service.IWxOpenidRelationService;
import com.elteto.lcp.weixin.service.IWxService;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.mybatis.common.Criteria;
import com.zennomex.hap.mybatis.common.query.WhereField;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import me.chanjar.weixin.common.bean.WxJsapiSignature;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;
import me.chanjar.weixin.mp.bean.result.WxMpUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 微信相关接口
 **/
@Controller
public class WxController extends BaseController {

    @Autowired
    private IWxService wxService;

    @Autowired
    private IWxOpenidRelationService openidRelationService;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private IWxSystemIntegrationService wxSystemIntegrationService;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    /**
     * Ticket lifetime in seconds, 300 when weixin.auth.ticket.timeout is unset; the Redis entries
     * live 120 seconds longer than this.
     */
    @Value("${weixin.auth.ticket.timeout:300}")
    private long ticketTimeout;

    /**
     * 移动端-免登陆ticket 存放redis中的key
     */
    public static final String MOBILE_AUTH_TOKEN_REDIS_KEY = "hap:cache:weixin:mobile_auth:";

    /**
     * 验证消息来源
     *
     * @param signature 微信加密签名
     * @param timestamp 时间戳
     * @param nonce     随机数
     * @param echostr   随机字符串
     * @return echostr 验证成功  error 验证失败
     */
    @GetMapping(value = "/api/public/wx/verify_msg_source", produces = "text/plain;charset=utf-8")
    @ResponseBody
    public String verifyMsgSource(@RequestParam(value = "signature", required = false) String signature,
                                  @RequestParam(value = "timestamp", required = false) String timestamp,
                                  @RequestParam(value = "nonce", required = false) String nonce,
                                  @RequestParam(value = "echostr", required = false) String echostr) {
        // The echo string is returned only when the signature checks out and echostr is non-blank;
        // a valid signature without echostr, or any failed check, yields the plain text error.
        if (!wxService.checkSignature(timestamp, nonce, signature)) {//验证是否微信的调用
            return "error";
        }
        if (StrUtil.isNotBlank(echostr)) {//第一次验证
            return echostr;
        }
        return "error";
    }

    /**
     * 发送消息模版
     */
    @PostMapping("/api/restful/wx/send_template_msg")
    @ResponseBody
    public ResponseData sendTemplateMsg(@RequestBody WxTemplateMsg wxTemplateMsg) throws Exception {
        // The service builds the ResponseData itself; this method only passes the JSON body
        // through.
        return wxService.sendTemplateMsg(wxTemplateMsg);
    }

    /**
     * 获取认证access_token
     */
    @GetMapping("/api/restful/wx/access_token/get")
    @ResponseBody
    public ResponseData getAccessToken() throws Exception {
        return new ResponseData(wxService.getAccessToken());
    }

    /**
     * 微信网页授权  获取用户信息
     */
    @GetMapping("/api/public/wx/oauth/user_info/get/{code}")
    @ResponseBody
    public ResponseData getOauth2UserInfo(@PathVariable("code") String code) throws WxErrorException {
        // The one-time OAuth code is exchanged for a token first, and that token is needed to
        // fetch the user profile.
        WxMpOAuth2AccessToken wxMpOAuth2AccessToken = wxService.oauth2getAccessToken(code);
        WxMpUser wxMpUser = wxService.oauth2getUserInfo(wxMpOAuth2AccessToken, null);
        ResponseData responseData = new ResponseData(wxMpUser);
        //若存在关联信息则返回
        if (wxMpUser != null && StrUtil.isNotBlank(wxMpUser.getOpenId())) {
            // Registered users take priority: the WxOpenidRelation table is consulted only when no
            // User has this openId. If neither matches, valueMap stays empty and the tickets below
            // are still issued, carrying {}.
            Map<String, String> valueMap = new HashMap<>(2);
            //先判断注册用户中是否存在
            User user = userMapper.selectByOpenIdAndPhone(wxMpUser.getOpenId(), null);
            if (user != null) {
                List<User> list = Collections.singletonList(user);
                responseData.setRows(list);
                valueMap.put("mobile", user.getPhone());
                valueMap.put("openId", user.getOpenId());
            } else {
                WxOpenidRelation wxOpenidRelation = openidRelationService.selectByOpenId(wxMpUser.getOpenId());
                if (wxOpenidRelation != null) {
                    List<WxOpenidRelation> list = Collections.singletonList(wxOpenidRelation);
                    responseData.setRows(list);
                    valueMap.put("mobile", wxOpenidRelation.getMobile());
                    valueMap.put("openId", wxOpenidRelation.getOpenId());
                }
            }

            //-------------根据启用的系统数，生成相同个数的免登陆auth ticket，返回给微信服务器的用户，用于移动端跳转各子系统时免登陆
            WxSystemIntegration wxSystemIntegration = new WxSystemIntegration();
            wxSystemIntegration.setEnabledFlag("Y");
            Criteria criteria = new Criteria(wxSystemIntegration);
            criteria.select(new String[]{"systemCode", "systemName"});
            criteria.where(new WhereField[]{new WhereField("enabledFlag")});
            // Only systemCode and systemName are fetched, filtered on enabledFlag = Y; just the
            // number of rows is used.
            List<WxSystemIntegration> systemList = wxSystemIntegrationService.selectOptions(RequestHelper.getCurrentRequest(), wxSystemIntegration, criteria);
            StringBuilder sb = new StringBuilder();
            // One ticket per enabled system, e.g. three systems give three UUIDs joined as a,b,c;
            // with no enabled systems the remark becomes an empty string. Every ticket carries the
            // same valueMap JSON.
            for (int i = systemList.size(); i > 0; i--) {
                String key = UUID.randomUUID().toString();
                // With the default timeout of 300 the entry expires after 420 seconds.
                redisTemplate.opsForValue().set(MOBILE_AUTH_TOKEN_REDIS_KEY + key, JSON.toJSONString(valueMap),
                        ticketTimeout + 120, TimeUnit.SECONDS);//比配置的超时时间多保留2分钟
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(key);
            }
            // The comma-separated tickets replace whatever remark WeChat returned, which is how
            // the client receives them.
            wxMpUser.setRemark(sb.toString());
        }
        return responseData;
    }

    /**
     * 判断当前移动端 微信web客户端 令牌是否过期
     */
    @GetMapping("api/public/wx/auth-ticket/check")
    @ResponseBody
    public ResponseData checkTicketTimeout(HttpServletRequest request, String ticket) throws Exception {
        // Unlike verifyTicket, this check leaves the ticket in Redis, so it can be repeated while
        // the entry lives; the answer is only the success flag.
        if (StrUtil.isBlank(ticket)) {
            throw new Exception("ticket 参数不能为空");
        }
        //从短期的令牌池中取出关联信息返回
        String valueMapJson = redisTemplate.opsForValue().get(MOBILE_AUTH_TOKEN_REDIS_KEY + ticket);
        if (StrUtil.isBlank(valueMapJson)) {
            //如果未找到则说明令牌已经超时过期
            return new ResponseData(false);
        }
        return new ResponseData(true);
    }

    /**
     * 移动端 根据ticket 存于redis中短时间令牌数据，获取关联数据
     *
     * @throws Exception
     */
    @GetMapping("api/public/wx/auth-ticket/info/{ticket}")
    @ResponseBody
    public ResponseData verifyTicket(HttpServletRequest request, @PathVariable("ticket") String ticket) throws Exception {
        if (StrUtil.isBlank(ticket)) {
            throw new Exception("ticket 参数不能为空");
        }
        //从短期的令牌池中取出关联信息返回
        String valueMapJson = redisTemplate.opsForValue().get(MOBILE_AUTH_TOKEN_REDIS_KEY + ticket);
        ResponseData responseData = new ResponseData(true);
        if (StrUtil.isBlank(valueMapJson)) {
            //如果未找到则说明令牌已经超时过期
            responseData.setSuccess(false);
            return responseData;
        }

        //使用后删除这条ticket
        redisTemplate.delete(MOBILE_AUTH_TOKEN_REDIS_KEY + ticket);

        // The row is the stored map, holding mobile and openId when a user or relation was found
        // at issue time, and empty otherwise.
        Map<String, String> valueMap = JSON.parseObject(valueMapJson, HashMap.class);
        responseData.setRow(valueMap);
        return responseData;
    }

    /**
     * 获取微信自定义按钮 js-sdk  签名
     *
     * @param url：如 http://app.example:8081/public/index.html，window.location 查看到的当前地址
     * @throws Exception
     */
    @GetMapping("api/public/wx/getJsApiSignature")
    @ResponseBody
    public ResponseData getJsApiSignature(HttpServletRequest request, String url) throws Exception {
        if (StrUtil.isBlank(url)) {
            throw new Exception("url 参数不能为空");
        }
        // The url parameter arrives URL-encoded and is decoded as UTF-8 before signing, e.g.
        // %3A%2F%2F becomes ://, since the signature must be computed over the page address as the
        // browser shows it.
        WxJsapiSignature wxJsapiSignature = wxService.createJsapiSignature(URLDecoder.decode(url, "utf-8"));
        return new ResponseData(wxJsapiSignature);
    }

}
