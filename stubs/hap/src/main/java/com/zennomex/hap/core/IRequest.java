/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core;

import java.util.Map;
import java.util.Set;

/**
 * The request context handed to services: who is asking (user, employee, role, company) and free attributes.
 */
public interface IRequest {

    Long getUserId();

    void setUserId(Long userId);

    String getUserName();

    void setUserName(String userName);

    String getEmployeeCode();

    void setEmployeeCode(String employeeCode);

    Long getRoleId();

    void setRoleId(Long roleId);

    Long[] getAllRoleId();

    void setAllRoleId(Long[] allRoleId);

    Long getCompanyId();

    void setCompanyId(Long companyId);

    String getLocale();

    void setLocale(String locale);

    <T> T getAttribute(String key);

    void setAttribute(String key, Object value);

    Map<String, Object> getAttributeMap();

    Set<String> getAttributeNames();
}
