/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service;

/**
 * What callers read of a role.
 */
public interface IRole {

    Long getRoleId();

    String getRoleCode();

    String getRoleName();
}
