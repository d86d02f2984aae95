/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.impl;

import com.zennomex.hap.core.IRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Plain request context.
 */
public class ServiceRequest implements IRequest, Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId = -1L;
    private String userName;
    private String employeeCode;
    private Long roleId = -1L;
    private Long[] allRoleId;
    private Long companyId;
    private String locale = "zh_CN";
    private final Map<String, Object> attributeMap = new HashMap<>();

    @Override
    public Long getUserId() {
        return userId;
    }

    @Override
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getEmployeeCode() {
        return employeeCode;
    }

    @Override
    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    @Override
    public Long getRoleId() {
        return roleId;
    }

    @Override
    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    @Override
    public Long[] getAllRoleId() {
        return allRoleId;
    }

    @Override
    public void setAllRoleId(Long[] allRoleId) {
        this.allRoleId = allRoleId;
    }

    @Override
    public Long getCompanyId() {
        return companyId;
    }

    @Override
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String key) {
        return (T) attributeMap.get(key);
    }

    @Override
    public void setAttribute(String key, Object value) {
        attributeMap.put(key, value);
    }

    @Override
    public Map<String, Object> getAttributeMap() {
        return attributeMap;
    }

    @Override
    public Set<String> getAttributeNames() {
        return attributeMap.keySet();
    }
}
