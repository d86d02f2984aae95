/*
 * Serializable request bean for creating a process instance from outside: the starting employee, a
 * table name with its row data, the business key, the process definition key, Activiti REST
 * variables, callback links and two flags.
 */
package com.elteto.lcp.activiti.vo;

import java.io.Serializable;
import org.activiti.rest.service.api.engine.variable.RestVariable;

import java.util.List;
import java.util.Map;

/**
 * 外部创建流程实例.
 */
public class WflInstanceVo implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    private String empCode;
    private String tableName;
    /**
     * Column values keyed by name, paired with tableName; the getter returns the map itself, not a
     * copy.
     */
    private Map<String,Object> tableDataMap;
    private String businessKey;
    private String processDefinitionKey;
    /**
     * Uses Activiti's RestVariable type, so each entry has the variable shape of the Activiti REST
     * API.
     */
    private List<RestVariable> variables;
    private String callbackUrl;
    /**
     * A second link kept apart from callbackUrl; this class does not combine the two.
     */
    private String callbackTokenUrl;
    /**
     * A boxed Boolean that starts null, so callers must treat null as separate from true and
     * false.
     */
    private Boolean dynamicFlag;
    /**
     * Defaults to false, but being a boxed Boolean it can still be set to null through the setter,
     * so unboxing it without a check can throw a NullPointerException.
     */
    private Boolean autoApprovedFirstTaskFlag = false;

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Map<String,Object> getTableDataMap() {
        return tableDataMap;
    }

    public void setTableDataMap(Map<String,Object> tableDataMap) {
        this.tableDataMap = tableDataMap;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public List<RestVariable> getVariables() {
        return variables;
    }

    public void setVariables(List<RestVariable> variables) {
        this.variables = variables;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackTokenUrl() {
        return callbackTokenUrl;
    }

    public void setCallbackTokenUrl(String callbackTokenUrl) {
        this.callbackTokenUrl = callbackTokenUrl;
    }

    public Boolean getDynamicFlag() {
        return dynamicFlag;
    }

    public void setDynamicFlag(Boolean dynamicFlag) {
        this.dynamicFlag = dynamicFlag;
    }

    public Boolean getAutoApprovedFirstTaskFlag() {
        return autoApprovedFirstTaskFlag;
    }

    public void setAutoApprovedFirstTaskFlag(Boolean autoApprovedFirstTaskFlag) {
        this.autoApprovedFirstTaskFlag = autoApprovedFirstTaskFlag;
    }
}
