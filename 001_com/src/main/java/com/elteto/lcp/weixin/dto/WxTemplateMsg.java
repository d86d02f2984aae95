/*
 * Serializable carrier for one template message: recipient, template id, an optional link or
 * mini-program target, and an ordered list of data items.
 */
package com.elteto.lcp.weixin.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 微信模板消息
 */
public class WxTemplateMsg implements Serializable {

    /**
     * The serialization id is fixed, so stored forms stay readable after recompiling while the
     * fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String toUser;
    private String templateId;
    private String url;
    private String miniAppId;
    private String miniPagePath;
    /**
     * Each entry pairs a template key with its value and color; the setter stores the list
     * reference without copying it.
     */
    private List<WxTemplateMsgData> data;

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getMiniPagePath() {
        return miniPagePath;
    }

    public void setMiniPagePath(String miniPagePath) {
        this.miniPagePath = miniPagePath;
    }

    public List<WxTemplateMsgData> getData() {
        return data;
    }

    public void setData(List<WxTemplateMsgData> data) {
        this.data = data;
    }
}
