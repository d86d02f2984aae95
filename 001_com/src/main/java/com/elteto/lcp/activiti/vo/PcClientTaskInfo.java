/*
 * Serializable bean used both for the paging parameters of a PC client to-do query and for its
 * results: the employee, page, page size, type and system code go in, and the total count and the
 * tasks come back.
 */
package com.elteto.lcp.activiti.vo;

import com.elteto.lcp.activiti.dto.WflTaskInst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PC客户端待办查询.
 */
public class PcClientTaskInfo implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    private String employeeCode;
    /**
     * The int fields default to 0 when not set, and this class does not check whether page counts
     * from 0 or 1.
     */
    private int page;
    private int pageSize;
    /**
     * A plain int whose meaning this class does not define or check.
     */
    private int type;
    /**
     * Filled in by the code that answers the query; it can be larger than taskList.size() when
     * only one page is returned.
     */
    private int totalSize;
    private String systemCode;
    /**
     * Starts as an empty ArrayList, so the getter returns a list rather than null unless null is
     * passed to the setter.
     */
    private List<WflTaskInst> taskList = new ArrayList<>();

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public List<WflTaskInst> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<WflTaskInst> taskList) {
        this.taskList = taskList;
    }
}
