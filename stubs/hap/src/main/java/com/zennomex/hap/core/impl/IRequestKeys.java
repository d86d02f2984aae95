/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.impl;

/**
 * Session keys of the signed-in user that {@link RequestHelper} reads.
 */
public interface IRequestKeys {
    String USER_ID = "userId";
    String USER_NAME = "userName";
    String EMPLOYEE_CODE = "employeeCode";
    String ROLE_ID = "roleId";
    String ALL_ROLE_ID = "roleIds";
    String COMPANY_ID = "companyId";
    String LOCALE = "locale";
}
