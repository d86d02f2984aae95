/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service;

/**
 * Roles (borrowed minimal version: the members the workflow calls).
 */
public interface IRoleService {

    IRole selectRoleByCode(String roleCode);
}
