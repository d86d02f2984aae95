/*
 * Holds a message envelope (target, version, type, target type and content) for fastjson
 * serialization. Each getter carries a @JSONField name, so the JSON keys stay fixed whatever the
 * Java names are. The constructor sets all five values at once, and each one can be replaced later
 * through its setter.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean.base;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageBase {
    private String TargetUser;
    private int MsgVersion;
    private int MsgType;
    private int TargetType;
    private MessageContentBase Content;

    public MessageBase(String targetUser, int msgVersion, int msgType, int targetType, MessageContentBase content) {
        TargetUser = targetUser;
        MsgVersion = msgVersion;
        MsgType = msgType;
        TargetType = targetType;
        Content = content;
    }

    /**
     * The target user is written under the key TargetId, not TargetUser, so anything reading this
     * JSON must look for TargetId.
     */
    @JSONField(name = "TargetId")
    public String getTargetUser() {
        return TargetUser;
    }

    public void setTargetUser(String targetUser) {
        TargetUser = targetUser;
    }

    @JSONField(name = "MsgVersion")
    public int getMsgVersion() {
        return MsgVersion;
    }

    public void setMsgVersion(int msgVersion) {
        MsgVersion = msgVersion;
    }

    @JSONField(name = "MsgType")
    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }

    @JSONField(name = "TargetType")
    public int getTargetType() {
        return TargetType;
    }

    public void setTargetType(int targetType) {
        TargetType = targetType;
    }

    @JSONField(name = "Content")
    public MessageContentBase getContent() {
        return Content;
    }

    public void setContent(MessageContentBase content) {
        Content = content;
    }
}
