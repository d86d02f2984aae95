/*
 * Persistent record in table lcp_wfl_actinst_ext extending a process instance with its process
 * code and name, the callback addresses, and the callback status and message. It is a plain entity
 * with accessors only; the Length annotations bound each string column for bean validation, and
 * the FIELD_ constants name properties as strings.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * 流程实例扩展. <br/>
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_actinst_ext")
public class WflActinstExt extends BaseDTO {

    /**
     * Property names as strings; callbackTokenUrl, callbackStatus and callbackMsg have none.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_PROCESS_INST_ID = "processInstId";
    public static final String FIELD_PROC_CODE = "procCode";
    public static final String FIELD_PROC_NAME = "procName";
    public static final String FIELD_CALLBACK_URL = "callbackUrl";


    /**
     * Primary key; written to JSON as a string through ToStringSerializer, so JSON clients receive
     * the full Long value without numeric precision loss.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Process instance id stored as text, up to 100 characters.
     */
    @Length(max = 100)
    private String processInstId;
    @Length(max = 100)
    private String procCode;
    @Length(max = 150)
    private String procName;
    @Length(max = 500)
    private String callbackUrl;

    /**
     * Second callback address, bounded like callbackUrl but with no FIELD_ constant.
     */
    @Length(max = 500)
    private String callbackTokenUrl;

    /**
     * Callback status and message carry no length constraint, so validation places no limit on
     * them here.
     */
    private String callbackStatus;

    private String callbackMsg;

    public String getCallbackStatus() {
        return callbackStatus;
    }

    public void setCallbackStatus(String callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    public String getCallbackMsg() {
        return callbackMsg;
    }

    public void setCallbackMsg(String callbackMsg) {
        this.callbackMsg = callbackMsg;
    }

    public String getCallbackTokenUrl() {
        return callbackTokenUrl;
    }

    public void setCallbackTokenUrl(String callbackTokenUrl) {
        this.callbackTokenUrl = callbackTokenUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getProcName() {
        return procName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

}
