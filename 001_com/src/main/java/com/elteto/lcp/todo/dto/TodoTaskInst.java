package com.elteto.lcp.todo.dto;

import com.zennomex.hap.system.dto.BaseDTO;


/**
 * 待办任务
 */
public class TodoTaskInst extends BaseDTO {

    private String assignee;
    private String pcUrl;
    private String mobileUrl;

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }
}
