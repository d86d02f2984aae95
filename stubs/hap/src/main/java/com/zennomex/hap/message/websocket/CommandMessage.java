/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.websocket;

/** A command pushed to a browser over its WebSocket (JSON). */
public class CommandMessage {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
