/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service;

/**
 * A role (borrowed minimal version).
 */
public interface IRole {

    String getRoleName();
}
