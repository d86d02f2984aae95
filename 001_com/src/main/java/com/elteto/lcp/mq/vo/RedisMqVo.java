/*
 * Serializable envelope for a message placed on a Redis queue: key and payload plus send time,
 * description, a retry flag and an option type. Because data is typed Object, Java serialization
 * of the envelope only works when the payload's own class is serializable too.
 */
package com.elteto.lcp.mq.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Redis队列消息：key 为消息类型，data 为消息内容
 */
public class RedisMqVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    /**
     * Any payload type is accepted; readers must cast it back to the type that the key implies.
     */
    private Object data;
    private Date sendTime;
    private String description;
    /**
     * Boxed Boolean with three states; unboxing a null value throws NullPointerException, so
     * readers have to handle null apart from false.
     */
    private Boolean retryFlag;
    private String optionType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getRetryFlag() {
        return retryFlag;
    }

    public void setRetryFlag(Boolean retryFlag) {
        this.retryFlag = retryFlag;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }
}
