/*
 * Serializable value object that carries a task id and two rename strings through plain getters
 * and setters, with no checks or defaults.
 */
package com.elteto.lcp.activiti.vo;

import java.io.Serializable;

public class ActivitiActionRenameVo implements Serializable {

    /**
     * All three fields start null, and each setter stores its argument as given, null or empty
     * included.
     */
    private String taskId;
    private String renameSubmit;
    private String renameCancel;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRenameSubmit() {
        return renameSubmit;
    }

    public void setRenameSubmit(String renameSubmit) {
        this.renameSubmit = renameSubmit;
    }

    public String getRenameCancel() {
        return renameCancel;
    }

    public void setRenameCancel(String renameCancel) {
        this.renameCancel = renameCancel;
    }
}
