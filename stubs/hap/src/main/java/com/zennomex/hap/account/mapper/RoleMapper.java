/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.mapper;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

public interface RoleMapper extends Mapper<Role> {

    /** Roles assigned to the user. */
    List<Role> selectUserRoles(String userName);
}
