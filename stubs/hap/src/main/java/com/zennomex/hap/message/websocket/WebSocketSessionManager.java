/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.websocket;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * The WebSocket endpoint's handler: keeps the open sessions of each signed-in user (by the session key
 * {@code userName}) and sends commands to them as JSON text.
 */
@Component
public class WebSocketSessionManager extends TextWebSocketHandler {

    static final String USER_NAME = "userName";

    private final Map<String, List<WebSocketSession>> sessions = new ConcurrentHashMap<>();

    @Autowired
    private ObjectMapper objectMapper;

    /** The open sessions of the user (empty when none). */
    public List<WebSocketSession> getSession(String userName) {
        List<WebSocketSession> list = userName == null ? null : sessions.get(userName);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void sendCommandMessage(WebSocketSession session, CommandMessage message) throws IOException {
        TextMessage text = new TextMessage(objectMapper.writeValueAsString(message));
        synchronized (session) {
            session.sendMessage(text);
        }
    }

    @Override
    public void afterConnectionEstablished(WebSocketSession session) {
        Object userName = session.getAttributes().get(USER_NAME);
        if (userName != null) {
            sessions.computeIfAbsent(userName.toString(), k -> new CopyOnWriteArrayList<>()).add(session);
        }
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
        Object userName = session.getAttributes().get(USER_NAME);
        if (userName != null) {
            List<WebSocketSession> list = sessions.get(userName.toString());
            if (list != null) {
                list.remove(session);
            }
        }
    }
}
