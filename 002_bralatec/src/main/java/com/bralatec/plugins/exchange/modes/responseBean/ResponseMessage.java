/*
 * Holds one received message. It carries message, session, sender and target ids, version and type
 * codes, creation and update times, a MessageContent body and a read flag. It extends NdBaseMode
 * and adds only plain getters and setters.
 */
package com.bralatec.plugins.exchange.modes.responseBean;

import com.bralatec.core.modes.base.NdBaseMode;
import com.bralatec.plugins.exchange.modes.responseBean.messageContent.MessageContent;

public class ResponseMessage extends NdBaseMode {

    private int MessageId;
    private String TargetId;
    /**
     * UpdatedAt and CreatedAt are int, so any time value they carry has to fit in 32 bits.
     */
    private int UpdatedAt;
    private int SessionId;
    private int MsgVersion;
    private int MsgType;
    private String FromId;
    private int CreatedAt;
    /**
     * Content is the MessageContent type from the responseBean package, a different type from the
     * MessageContentBase held by MessageBase.
     */
    private MessageContent Content;
    /**
     * This is the only field whose name starts lowercase. isRead/setRead give the bean property
     * read, while the other accessors give names such as messageId.
     */
    private boolean read;

    public int getMessageId() {
        return MessageId;
    }

    public void setMessageId(int MessageId) {
        this.MessageId = MessageId;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String TargetId) {
        this.TargetId = TargetId;
    }

    public int getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(int UpdatedAt) {
        this.UpdatedAt = UpdatedAt;
    }

    public int getSessionId() {
        return SessionId;
    }

    public void setSessionId(int SessionId) {
        this.SessionId = SessionId;
    }

    public int getMsgVersion() {
        return MsgVersion;
    }

    public void setMsgVersion(int MsgVersion) {
        this.MsgVersion = MsgVersion;
    }

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int MsgType) {
        this.MsgType = MsgType;
    }

    public String getFromId() {
        return FromId;
    }

    public void setFromId(String FromId) {
        this.FromId = FromId;
    }

    public int getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(int CreatedAt) {
        this.CreatedAt = CreatedAt;
    }

    public MessageContent getContent() {
        return Content;
    }

    public void setContent(MessageContent Content) {
        this.Content = Content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
