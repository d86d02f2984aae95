/*
 * Serializable key, value and color triple that forms one entry of a template message's data list.
 */
package com.elteto.lcp.weixin.dto;

import java.io.Serializable;

/**
 * 微信模板消息数据项
 */
public class WxTemplateMsgData implements Serializable {

    /**
     * Fixed serialization id, so the stored form does not change when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private String color;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
