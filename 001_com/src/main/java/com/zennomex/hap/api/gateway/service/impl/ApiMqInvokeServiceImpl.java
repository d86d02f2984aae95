/*
 * Implements the RABBIT_MQ server type of IApiInvokeService. Both invoke overloads wrap the
 * inbound payload in a RabbitMqVo, serialise it to JSON, and pass it through the self() proxy to
 * apiInvoke. Calling through self() rather than this lets any Spring proxy advice on apiInvoke
 * apply. apiInvoke parses the JSON back and publishes it to the configured exchange under the
 * interface's routing key. A separate per-thread slot holds an HttpServletRequest between
 * addThreadLocalRequest and getThreadLocalRequest.
 */
package com.zennomex.hap.api.gateway.service.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.mq.producer.ComfirmCallBack;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.zennomex.hap.api.gateway.dto.ApiInterface;
import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.api.gateway.service.IApiInvokeService;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ApiMqInvokeServiceImpl implements IApiInvokeService, ProxySelf<IApiInvokeService> {
    /**
     * Defaults to an empty string when sys.code is unset, whereas a missing rabbit.mq.exchange
     * makes property resolution fail at startup.
     */
    @Value("${sys.code:}")
    private String systemCode;
    @Value("${rabbit.mq.exchange}")
    private String exchange;
    @Autowired
    private RabbitMqProducer rabbitMqProducer;
    /**
     * One-shot per-thread slot: a value set by addThreadLocalRequest is cleared on its first read.
     */
    private ThreadLocal<HttpServletRequest> requestThreadLocal = new ThreadLocal<>();

    @Override
    public String serverType() {
        return "RABBIT_MQ";
    }

    @Override
    public Object invoke(ApiServer server, JSON inbound) throws Exception {
        RabbitMqVo rabbitMqVo = sendToMq(server, inbound);
        ((IApiInvokeService) self()).apiInvoke(server,JSON.toJSONString(rabbitMqVo));
        // The caller always gets a success ResponseData once publishing returns without throwing;
        // apiInvoke's empty string result is discarded.
        return new ResponseData(true);
    }

    @Override
    public Object invoke(ApiServer server, String inbound) throws Exception {
        RabbitMqVo rabbitMqVo = sendToMq(server, inbound);
        ((IApiInvokeService) self()).apiInvoke(server,JSON.toJSONString(rabbitMqVo));
        return new ResponseData(true);
    }

    /**
     * The message key comes from the server's ApiInterface, so a server without one is rejected
     * here before anything is sent.
     */
    private RabbitMqVo sendToMq(ApiServer server, Object inbound) throws Exception {
        ApiInterface apiInterface = server.getApiInterface();
        if(apiInterface == null){
            throw new Exception("获取Api Interface配置信息为空！");
        }
        RabbitMqVo vo = new RabbitMqVo();
        vo.setData(inbound);
        vo.setKey(apiInterface.getMqMsgKey());
        vo.setSendTime(DateUtil.now());
        vo.setSourceSystem(systemCode);
        vo.setOptionType("DISTRIBUTE");
        return vo;
    }

    @Override
    public String apiInvoke(ApiServer server, String parameter) throws Exception {
        ApiInterface apiInterface = server.getApiInterface();
        final String routingKey = apiInterface.getMqRoutingKey();
        RabbitMqVo vo = JSON.parseObject(parameter, RabbitMqVo.class);
        // No-op confirm callback, registered for this exchange and routing key before the message
        // is sent.
        ComfirmCallBack comfirmCallBack = (correlationData, ack, cause, messageVo) -> {};
        rabbitMqProducer.setComfirmCallBack(comfirmCallBack, exchange, routingKey);
        rabbitMqProducer.sendMessage(exchange, routingKey, vo);
        return "";
    }

    @Override
    public HttpServletRequest getThreadLocalRequest() {
        HttpServletRequest request = requestThreadLocal.get();
        // Clearing after the read stops a pooled thread from handing a stale request to a later
        // task.
        requestThreadLocal.remove();
        return request;
    }

    @Override
    public void addThreadLocalRequest(HttpServletRequest request) {
        requestThreadLocal.set(request);
    }
}
