/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

/**
 * A sign-in record: only the type of UserLoginMapper and IUserLoginService, which nothing calls.
 */
public class UserLogin {
}
