/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.websocket;

import java.io.Serializable;

/**
 * A command pushed to the browser over the WebSocket, as JSON.
 */
public class CommandMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String action;
    private String userName;
    private String sessionId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
