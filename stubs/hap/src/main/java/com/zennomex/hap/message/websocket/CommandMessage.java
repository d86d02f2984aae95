/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.websocket;

import java.io.Serializable;
import java.util.Map;

/**
 * A command pushed to a browser over its WebSocket session (borrowed minimal version).
 */
public class CommandMessage implements Serializable {

    private String action;
    private Map<String, Object> parameter;
    private String userName;
    private String sessionId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, Object> parameter) {
        this.parameter = parameter;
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
