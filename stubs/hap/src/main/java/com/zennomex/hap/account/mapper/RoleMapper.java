/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.mapper;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RoleMapper extends Mapper<Role> {

    /** Enabled roles of the user with this user name. */
    List<Role> selectUserRoles(String userName);

    /** Roles with these codes; an empty list gives every role. */
    List<Role> queryRolesByCodes(@Param("roleCodeList") List<String> roleCodeList);

    /** Default roles (default_flag Y) the employee does not have yet. */
    List<Role> selectMissingDefaultRoles(String employeeCode);

    /** Roles set on the employee's positions that the employee does not have yet. */
    List<Role> selectMissingPositionRoles(String employeeCode);
}
