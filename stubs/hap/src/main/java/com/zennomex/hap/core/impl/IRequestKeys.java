/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.impl;

/**
 * Session keys of the signed-in user that {@link RequestHelper} reads.
 */
public interface IRequestKeys {
    String USER_ID = "userId";
    String USER_NAME = "userName";
    String EMPLOYEE_CODE = "employeeCode";
}
