/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.websocket;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/** The open WebSocket sessions of each signed-in user (by employee code), and sending commands to them. */
@Component
public class WebSocketSessionManager {

    private final Logger logger = LoggerFactory.getLogger(WebSocketSessionManager.class);

    private final Map<String, List<WebSocketSession>> sessions = new ConcurrentHashMap<>();

    public void addSession(String user, WebSocketSession session) {
        sessions.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(session);
    }

    public void removeSession(String user, WebSocketSession session) {
        List<WebSocketSession> list = sessions.get(user);
        if (list != null) {
            list.remove(session);
        }
    }

    public List<WebSocketSession> getSession(String user) {
        return sessions.getOrDefault(user, new CopyOnWriteArrayList<>());
    }

    public void sendCommandMessage(WebSocketSession session, CommandMessage message) {
        try {
            synchronized (session) {
                session.sendMessage(new TextMessage(JSON.toJSONString(message)));
            }
        } catch (IOException e) {
            logger.warn("websocket send failed", e);
        }
    }
}
