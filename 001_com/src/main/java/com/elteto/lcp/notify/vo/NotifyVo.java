/*
 * Serializable parameter object for sending one notification. It names a template or a literal
 * title and content, the recipients (employeeCodes, targetType), and the source system and agent.
 * It also carries links for several clients, optional scheduling by a relative or absolute time,
 * PC-client data (pcClientDatas) and key-value params. The four boolean switches start true, so a
 * freshly built instance has async, handlerUrl, showInPc and showInMobile all on until a caller
 * turns them off.
 */
package com.elteto.lcp.notify.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息发送参数
 */
public class NotifyVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String templateCode;
    private String priority;
    /**
     * Recipients held as one String, not a list; this class imposes no separator format.
     */
    private String employeeCodes;
    private String notifyType;
    private String sourceSystem;
    private String url;
    /**
     * The accessors geteUrl/seteUrl keep the lower-case e, so JavaBeans introspection maps them to
     * the property eUrl; renamed to getEUrl they would map to EUrl instead.
     */
    private String eUrl;
    private String pcUrl;
    /**
     * String here, while DdProcessInst, DdProcessTask and DdProcessTemplate store agentId as a
     * Long.
     */
    private String agentId;
    private String title;
    private String content;
    private String targetType;
    private String type;
    /**
     * Relative delay or absolute date; both are nullable objects, and the class does not fix the
     * unit of relativeTime.
     */
    private Long relativeTime;
    private Date absoluteTime;
    /**
     * Field initialisers run in the implicit no-argument constructor, so a deserializer that
     * builds the object that way keeps these four true values for any switch missing from its
     * input.
     */
    private boolean async = true;
    private boolean handlerUrl = true;
    private boolean showInPc = true;
    private boolean showInMobile = true;
    /**
     * PcClientData items, the same element type PcClientVo uses for its buttons list.
     */
    private List<PcClientData> pcClientDatas;
    /**
     * HashMap, the same declared type as DdProcessTask.params.
     */
    private HashMap<String, String> params;


    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getEmployeeCodes() {
        return employeeCodes;
    }

    public void setEmployeeCodes(String employeeCodes) {
        this.employeeCodes = employeeCodes;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String geteUrl() {
        return eUrl;
    }

    public void seteUrl(String eUrl) {
        this.eUrl = eUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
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

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(Long relativeTime) {
        this.relativeTime = relativeTime;
    }

    public Date getAbsoluteTime() {
        return absoluteTime;
    }

    public void setAbsoluteTime(Date absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isHandlerUrl() {
        return handlerUrl;
    }

    public void setHandlerUrl(boolean handlerUrl) {
        this.handlerUrl = handlerUrl;
    }

    public boolean isShowInPc() {
        return showInPc;
    }

    public void setShowInPc(boolean showInPc) {
        this.showInPc = showInPc;
    }

    public boolean isShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(boolean showInMobile) {
        this.showInMobile = showInMobile;
    }

    public List<PcClientData> getPcClientDatas() {
        return pcClientDatas;
    }

    public void setPcClientDatas(List<PcClientData> pcClientDatas) {
        this.pcClientDatas = pcClientDatas;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
