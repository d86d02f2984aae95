/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import javax.persistence.Id;

/**
 * A sign-in record: only the type of UserLoginMapper and IUserLoginService, which nothing calls. tk.mybatis builds
 * the mapper's generic statements at start-up and needs one column for it.
 */
public class UserLogin {

    @Id
    private Long loginId;
}
