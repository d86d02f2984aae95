/*
 * Delivers one command message to every open websocket session of each listed user. The message is
 * taken from the first entry that carries one, and users are visited once each in list order.
 * Failures are collected rather than stopping the loop, so all reachable sessions are tried before
 * one exception summarises what failed.
 */
package com.elteto.lcp.message.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.message.service.IWebSocketService;
import com.elteto.lcp.message.vo.WebsocketClusterVo;
import com.zennomex.hap.message.websocket.CommandMessage;
import com.zennomex.hap.message.websocket.WebSocketSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.WebSocketSession;

@Service
public class WebSocketServiceImpl implements IWebSocketService {

    //log
    private final Logger logger = LoggerFactory.getLogger(WebSocketServiceImpl.class);

    @Autowired
    private WebSocketSessionManager socketSessionManager;

    @Override
    public void sendMessage(List<WebsocketClusterVo> wflInstanceVos) {
        //取第一个非空的消息内容
        CommandMessage commandMessage = null;
        // An empty list leaves commandMessage null and ends in the exception below.
        for (WebsocketClusterVo wflInstanceVo : wflInstanceVos) {
            commandMessage = wflInstanceVo.getCommandMessage();
            if (commandMessage != null){
                break;
            }
        }
        if (commandMessage == null){
            throw new IllegalArgumentException("消息内容commandMessage不能为空");
        }
        StringBuilder sb = new StringBuilder();
        List<String> userNameList = new ArrayList<>();
        for (WebsocketClusterVo wflInstanceVo : wflInstanceVos) {
            String userName = wflInstanceVo.getUserName();
            //去除重复
            if (userNameList.contains(userName)){
                continue;
            }
            userNameList.add(userName);
            try {
                List<WebSocketSession> sessions = socketSessionManager.getSession(userName);
                if (CollUtil.isNotEmpty(sessions)){
                    List<String> errorSessionIds = new ArrayList<>();
                    for (WebSocketSession session : sessions) {
                        try {
                            // The same message object is reused for every session, so user name
                            // and session id must be set before each send to stamp the right
                            // recipient.
                            commandMessage.setUserName(wflInstanceVo.getUserName());
                            commandMessage.setSessionId(session.getId());
                            socketSessionManager.sendCommandMessage(session, commandMessage);
                        }catch (Exception e){
                            errorSessionIds.add(session.getId());
                            logger.error("userName["+userName+"]sessionId["+session.getId()+"]发送websocket异常",e);
                        }
                    }
                    // Failures are recorded as the user name followed by the failed session ids,
                    // for example u1[a, b];
                    if (!errorSessionIds.isEmpty()){
                        sb.append(userName);
                        sb.append(errorSessionIds.toString());
                        sb.append(";");
                    }
                }else{
                    // A user with no sessions is only logged and does not make the call fail.
                    logger.error("没有userName["+userName+"]的session信息");
                }
            }catch (Exception ex){
                logger.error("userName["+userName+"]的发送webSocket信息异常",ex);
                sb.append(userName);
                sb.append(";");
            }
        }
        // Thrown only after every user was tried, so messages already sent stay sent.
        if(sb.length() > 0){
            throw new IllegalArgumentException("以下信息处理异常:"+sb.toString());
        }
    }

}
