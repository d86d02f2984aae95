/*
 * Serializable pair of a user name and a CommandMessage, one command addressed to one user.
 * Implementing Serializable lets the pair be written out as a whole and passed on.
 */
package com.elteto.lcp.message.vo;

import com.zennomex.hap.message.websocket.CommandMessage;

import java.io.Serializable;

/**
 * 集群推送：发给某用户各 WebSocket 会话的命令消息
 */
public class WebsocketClusterVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The user whose sessions the command is meant for; one instance targets exactly one user.
     */
    private String userName;
    private CommandMessage commandMessage;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public CommandMessage getCommandMessage() {
        return commandMessage;
    }

    public void setCommandMessage(CommandMessage commandMessage) {
        this.commandMessage = commandMessage;
    }
}
