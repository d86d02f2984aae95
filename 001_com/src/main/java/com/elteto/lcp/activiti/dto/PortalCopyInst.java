/*
 * Serializable bean describing one copied-to entry of a process instance: the instance and process
 * codes, the business key, the person it was sent to, when it started, its status, a link and the
 * owning system code. It has no table mapping and no logic.
 */
package com.elteto.lcp.activiti.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Portal抄送实例.
 */
public class PortalCopyInst implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Together with systemCode, this identifies which process instance in which system the entry
     * belongs to.
     */
    private String procInstId;
    private String procCode;
    private String businessKey;
    private String assignee;
    /**
     * A mutable Date; the setter keeps the caller's reference rather than a copy, so later changes
     * to that Date change this bean.
     */
    private Date startTime;
    /**
     * Free-form text; this class does no checking of its values.
     */
    private String status;
    /**
     * Plain text; nothing here checks that it is a well-formed link.
     */
    private String url;
    private String systemCode;

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
