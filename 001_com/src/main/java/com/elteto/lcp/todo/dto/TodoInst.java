package com.elteto.lcp.todo.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Table(name = "lcp_todo_inst")
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
public class TodoInst extends BaseDTO {

    /**
     * The FIELD_ constants are property-name strings; keep each equal to the field it names when
     * renaming.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TODO_INST_ID = "todoInstId";
    public static final String FIELD_BUSINESS_KEY = "businessKey";
    public static final String FIELD_SYSTEM_CODE = "systemCode";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_START_USER = "startUser";
    public static final String FIELD_START_USER_NAME = "startUserName";
    public static final String FIELD_URL = "url";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_START_TIME = "startTime";
	public static final String FIELD_END_TIME = "endTime";
	public static final String FIELD_DEADLINE = "deadline";

    /**
     * These sit alongside STATUS_RECALL as values for status, and all fit its 20-character limit.
     */
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_ENDED = "ended";

    /**
     * 待办被撤回
     */
    public static final String STATUS_RECALL = "recall";

    /**
     * Primary key, written to JSON as a string such as "42" so that large Long values survive
     * clients that read numbers as doubles.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @NotNull
    @JsonSerialize(using = ToStringSerializer.class)
    private Long todoInstId;

    @NotEmpty
    @Length(max = 255)
    private String businessKey;

    @Length(max = 40)
    private String systemCode;

    /**
     * title is required and capped at 100 characters, while the 1000-character description may be
     * null.
     */
    @NotEmpty
    @Length(max = 100)
    private String title;

    @Length(max = 1000)
    private String description;

    private String type;

    /**
     * startUser is required; startUserName is optional but has the same 40-character cap.
     */
    @NotEmpty
    @Length(max = 40)
    private String startUser;

    @Length(max = 40)
    private String startUserName;

    @Length(max = 1024)
    private String pcUrl;

    @Length(max = 1024)
    private String mobileUrl;

    /**
     * Any string up to 20 characters passes validation; the STATUS_ constants are not enforced
     * here.
     */
    @Length(max = 20)
    private String status;

    private Date startTime;

    private Date endTime;

    private Date deadline;

    /**
     * taskCmpltNotify and instCmpltNotify are unvalidated strings, and this class does not
     * interpret their values.
     */
    private String taskCmpltNotify;


    private String instCmpltNotify;

    private String notifyId;

    @Transient
    private List<TodoTaskInst> todoTaskList;

    /**
     * Being a Boolean, completeAllTask has three states: null when never set, true, or false.
     */
    @Transient
    private Boolean completeAllTask;

    /**
	 * @return the completeAllTask
	 */
	public Boolean getCompleteAllTask() {
		return completeAllTask;
	}

	/**
	 * @param completeAllTask the completeAllTask to set
	 */
	public void setCompleteAllTask(Boolean completeAllTask) {
		this.completeAllTask = completeAllTask;
	}

	/**
     * @return the notifyId
     */
    public String getNotifyId() {
        return notifyId;
    }

    /**
     * @param notifyId the notifyId to set
     */
    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getTaskCmpltNotify() {
        return taskCmpltNotify;
    }

    public void setTaskCmpltNotify(String taskCmpltNotify) {
        this.taskCmpltNotify = taskCmpltNotify;
    }

    public String getInstCmpltNotify() {
        return instCmpltNotify;
    }

    public void setInstCmpltNotify(String instCmpltNotify) {
        this.instCmpltNotify = instCmpltNotify;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }


    public void setTodoInstId(Long todoInstId) {
        this.todoInstId = todoInstId;
    }

    public Long getTodoInstId() {
        return todoInstId;
    }


    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }


    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }


    public void setStartUser(String startUser) {
        this.startUser = startUser;
    }

    public String getStartUser() {
        return startUser;
    }


    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

    public String getStartUserName() {
        return startUserName;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }


    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }


    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getEndTime() {
        return endTime;
    }


    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public Date getDeadline() {
        return deadline;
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

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<TodoTaskInst> getTodoTaskList() {
        return todoTaskList;
    }

    /**
     * Stores the caller's list by reference, and later addTodoTask calls append to that same list.
     */
    public void setTodoTaskList(List<TodoTaskInst> todoTaskList) {
        this.todoTaskList = todoTaskList;
    }

    public void addTodoTask(TodoTaskInst todoTaskInst) {
        if (this.todoTaskList == null) {
            this.todoTaskList = new ArrayList<>();
        }

        this.todoTaskList.add(todoTaskInst);
    }

    public void addTodoTask(String assignee, String pcUrl, String mobileUrl) {
        if (this.todoTaskList == null) {
            this.todoTaskList = new ArrayList<>();
        }

        TodoTaskInst todoTaskInst = new TodoTaskInst();
        todoTaskInst.setAssignee(assignee);
        todoTaskInst.setPcUrl(pcUrl);
        todoTaskInst.setMobileUrl(mobileUrl);

        this.todoTaskList.add(todoTaskInst);
    }

}
