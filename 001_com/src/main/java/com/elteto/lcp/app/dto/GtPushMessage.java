/*
 * Plain bean holding the content of one pass-through push message: an id, a title, text and a url,
 * a recall flag, a read status, the full notification record and the receiver. There is no logic;
 * each getter returns exactly what its setter stored.
 */
package com.elteto.lcp.app.dto;

import com.elteto.lcp.notify.dto.NotifyMessageRecord;

/**
 * 个推透传消息内容（fastjson 序列化后推送）
 */
public class GtPushMessage {

    private Long id;
    private String title;
    private String text;
    private String url;
    /**
     * Primitive, so it reads false until set and can never be null, unlike every other field here.
     */
    private boolean recall;
    private String readStatus;
    /**
     * The whole notification record travels beside the flattened title, text and url, and nothing
     * in this class keeps the two in step.
     */
    private NotifyMessageRecord messageRecord;
    private String receiver;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRecall() {
        return recall;
    }

    public void setRecall(boolean recall) {
        this.recall = recall;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public NotifyMessageRecord getMessageRecord() {
        return messageRecord;
    }

    public void setMessageRecord(NotifyMessageRecord messageRecord) {
        this.messageRecord = messageRecord;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
