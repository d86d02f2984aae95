package com.elteto.lcp.notify.vo;

import java.io.Serializable;

/**
 * PC 客户端消息（工作台推送）
 */
public class PcClientVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String username;
    private String taskId;
    private String processInstanceId;
    private String businessKey;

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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }
}
