/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.websocket;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

/**
 * The WebSocket endpoint {@code /websocket} the browser connects to; the handshake copies the HTTP session's keys
 * (the signed-in userName) into the WebSocket session.
 */
@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {

    @Autowired
    private WebSocketSessionManager sessionManager;

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        registry.addHandler(sessionManager, "/websocket").addInterceptors(new HttpSessionHandshakeInterceptor());
    }
}
