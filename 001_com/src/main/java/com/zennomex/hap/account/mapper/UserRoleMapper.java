/*
 * Data access for user-role links: inherited generic operations, deletes by user, record or role,
 * role and link lookups by user or by role code lists, and bulk role assignment, with arguments
 * bound by @Param names for the mapped SQL.
 */
package com.zennomex.hap.account.mapper;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.UserRole;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface UserRoleMapper extends Mapper<UserRole> {

    /**
     * MyBatis returns the number of rows deleted, so zero means nothing matched.
     */
    int deleteByUserName(String employeeCode);

    int deleteByRecord(UserRole record);

    int deleteByRoleId(Long roleId);

    List<Role> selectAllRoleByUserName(Map<String, Object> map);

    UserRole queryByEmployeeCodeAndRoleCode(UserRole userRole);

    List<UserRole> queryUserRoleByRoleCodes(@Param("roleCodeList") List<String> roleCodeList);

    List<UserRole> queryUserRoles(@Param("roleCodeList") List<String> roleCodeList);

	/**
	 * The mapped statement sees these three strings as surId, roleId and roleCode, not under their
	 * Java names.
	 */
	void assignAllUserRole(@Param("surId") String strArrays,@Param("roleId") String roleIdArrays,@Param("roleCode") String roleCodeArrays);

	void assignAllPositionRole(@Param("surId") String strArrays,@Param("roleId") String roleIdArrays,@Param("roleCode") String roleCodeArrays,@Param("positionCode") String positionCodeArrays);

	/**
	 * The mapped statement refers to the list as userRoleList.
	 */
	void assignUserRoleBatch(@Param("userRoleList") List<UserRole> userRoles);
}
