/*
 * Serializable message body for the PC client. It carries a title, content, type and target
 * username, plus a message title and a list of PcClientData buttons. It also names the workflow
 * process instance, task and business key it relates to. It holds data only, with a no-argument
 * constructor and a shorthand constructor for the four core fields.
 */
package com.elteto.lcp.notify.vo;

import java.io.Serializable;
import java.util.List;

/**
 * PC客户端（工作台）消息体，经 RabbitMQ 以 JSON 发送
 */
public class PcClientVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String type;
    private String username;
    private String msgTitle;
    private List<PcClientData> buttons;
    private String processInstanceId;
    private String taskId;
    private String businessKey;

    /**
     * Needed because declaring the four-argument constructor removes the implicit default one;
     * Jackson and similar deserializers build the object through it and then call the setters.
     */
    public PcClientVo() {
    }

    /**
     * Fills only title, content, type and username; msgTitle, buttons and the three workflow ids
     * stay null until set.
     */
    public PcClientVo(String title, String content, String type, String username) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public List<PcClientData> getButtons() {
        return buttons;
    }

    public void setButtons(List<PcClientData> buttons) {
        this.buttons = buttons;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }
}
