/*
 * Serializable message envelope holding string metadata and an untyped data payload, filled either
 * by Gson from JSON or by copying properties from a deserialized object in MessageToVoUtil.
 */
package com.elteto.lcp.mq.vo;

import java.io.Serializable;

public class RabbitMqVo implements Serializable {
    /**
     * Fixed so that bytes written by MessageToVoUtil.serialize stay readable by toObject after
     * recompiling, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String key;

    private String sourceSystem;

    private String sendTime;

    private String optionType;

    /**
     * Declared as Object, so a payload parsed by Gson arrives as Gson's generic maps, lists,
     * strings or numbers rather than as a typed bean.
     */
    private Object data;

    private String description;

    private String workbenchCode;

    public String getWorkbenchCode() {
        return workbenchCode;
    }

    public void setWorkbenchCode(String workbenchCode) {
        this.workbenchCode = workbenchCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
