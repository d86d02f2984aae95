/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.websocket;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * The open WebSocket sessions of this node by user name (borrowed minimal version: the WebSocket endpoint fills it).
 */
@Component
public class WebSocketSessionManager {

    private final Map<String, List<WebSocketSession>> sessions = new ConcurrentHashMap<>();
    private final ObjectMapper objectMapper = new ObjectMapper();

    public List<WebSocketSession> getSession(String userName) {
        return sessions.computeIfAbsent(userName, k -> new CopyOnWriteArrayList<>());
    }

    public void sendCommandMessage(WebSocketSession session, CommandMessage message) throws IOException {
        session.sendMessage(new TextMessage(objectMapper.writeValueAsString(message)));
    }
}
