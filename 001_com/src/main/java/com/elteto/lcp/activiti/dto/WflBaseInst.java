/*
 * Shared base for workflow instance beans. It extends the platform's BaseDTO and adds display data
 * that is not stored in columns: the starter, the next and current node and assignee, the last
 * task and its result, links for mobile and PC, and three lists of related current tasks, process
 * data and operations. Every field is marked @Transient, so the persistence mapping of a subclass
 * such as WflTaskInst ignores it, and these values must be filled in by whatever code builds the
 * bean. Operations can be supplied whole through the setter or appended one at a time through
 * addOperation, which creates the list when it is first needed.
 */
package com.elteto.lcp.activiti.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程实例公共信息(非表字段).
 */
public class WflBaseInst extends BaseDTO {

    @Transient
    private String name;
    @Transient
    private String startUser;
    @Transient
    private String startUserName;
    @Transient
    private String shortName;
    /**
     * The three next-node fields hold the upcoming step's name and its assignee, both as an
     * identifier and as a display name; they are independent strings, and nothing here keeps them
     * in step.
     */
    @Transient
    private String nextNodeName;
    @Transient
    private String nextNodeAssignee;
    @Transient
    private String nextNodeAssigneeName;
    @Transient
    private String taskType;
    @Transient
    private String todoInstId;
    @Transient
    private String mobileUrl;
    @Transient
    private String pcUrl;
    /**
     * The current-task fields describe a single current step; when several tasks are active at
     * once, currentTaskList carries the full set.
     */
    @Transient
    private String currentAssignee;
    @Transient
    private String currentAssigneeName;
    @Transient
    private String currentTaskName;
    /**
     * The last-task fields describe the most recently handled step, including its result, and sit
     * alongside the current-task fields.
     */
    @Transient
    private String lastTaskAssignee;
    @Transient
    private String lastTaskAssigneeName;
    @Transient
    private String lastTaskName;
    @Transient
    private String lastTaskResult;
    /**
     * WflTaskInst itself extends this class, so each listed task carries its own copy of these
     * transient fields, and the nesting can go deeper.
     */
    @Transient
    private List<WflTaskInst> currentTaskList;
    /**
     * Holds WflProcessData rows, the name and value pairs stored for a process instance.
     */
    @Transient
    private List<WflProcessData> processDataList;
    /**
     * Null until it is set or until addOperation runs; callers that read it must allow for null.
     */
    @Transient
    private List<WflOperation> operationList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartUser() {
        return startUser;
    }

    public void setStartUser(String startUser) {
        this.startUser = startUser;
    }

    public String getStartUserName() {
        return startUserName;
    }

    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getNextNodeName() {
        return nextNodeName;
    }

    public void setNextNodeName(String nextNodeName) {
        this.nextNodeName = nextNodeName;
    }

    public String getNextNodeAssignee() {
        return nextNodeAssignee;
    }

    public void setNextNodeAssignee(String nextNodeAssignee) {
        this.nextNodeAssignee = nextNodeAssignee;
    }

    public String getNextNodeAssigneeName() {
        return nextNodeAssigneeName;
    }

    public void setNextNodeAssigneeName(String nextNodeAssigneeName) {
        this.nextNodeAssigneeName = nextNodeAssigneeName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTodoInstId() {
        return todoInstId;
    }

    public void setTodoInstId(String todoInstId) {
        this.todoInstId = todoInstId;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getCurrentAssignee() {
        return currentAssignee;
    }

    public void setCurrentAssignee(String currentAssignee) {
        this.currentAssignee = currentAssignee;
    }

    public String getCurrentAssigneeName() {
        return currentAssigneeName;
    }

    public void setCurrentAssigneeName(String currentAssigneeName) {
        this.currentAssigneeName = currentAssigneeName;
    }

    public String getCurrentTaskName() {
        return currentTaskName;
    }

    public void setCurrentTaskName(String currentTaskName) {
        this.currentTaskName = currentTaskName;
    }

    public String getLastTaskAssignee() {
        return lastTaskAssignee;
    }

    public void setLastTaskAssignee(String lastTaskAssignee) {
        this.lastTaskAssignee = lastTaskAssignee;
    }

    public String getLastTaskAssigneeName() {
        return lastTaskAssigneeName;
    }

    public void setLastTaskAssigneeName(String lastTaskAssigneeName) {
        this.lastTaskAssigneeName = lastTaskAssigneeName;
    }

    public String getLastTaskName() {
        return lastTaskName;
    }

    public void setLastTaskName(String lastTaskName) {
        this.lastTaskName = lastTaskName;
    }

    public String getLastTaskResult() {
        return lastTaskResult;
    }

    public void setLastTaskResult(String lastTaskResult) {
        this.lastTaskResult = lastTaskResult;
    }

    public List<WflTaskInst> getCurrentTaskList() {
        return currentTaskList;
    }

    public void setCurrentTaskList(List<WflTaskInst> currentTaskList) {
        this.currentTaskList = currentTaskList;
    }

    public List<WflProcessData> getProcessDataList() {
        return processDataList;
    }

    public void setProcessDataList(List<WflProcessData> processDataList) {
        this.processDataList = processDataList;
    }

    public List<WflOperation> getOperationList() {
        return operationList;
    }

    public void setOperationList(List<WflOperation> operationList) {
        this.operationList = operationList;
    }

    /**
     * Creates an ArrayList on first use, then appends; null operations are accepted. If the list
     * was supplied through setOperationList, the new item goes into the caller's list, and an
     * unmodifiable list there makes add throw UnsupportedOperationException. The check and the
     * create are not synchronized.
     */
    public void addOperation(WflOperation operation) {
        if (operationList == null) {
            operationList = new ArrayList<>();
        }
        operationList.add(operation);
    }
}
