/*
 * Service contract for user-role links: checked batch updates, paged role lookup for one employee,
 * queries by role code lists, and Excel import from parsed rows or an HTTP request. It also
 * declares bulk assignment of a role to all users, to the users of one position, or from a list of
 * links.
 */
package com.zennomex.hap.account.service;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.UserRole;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.annotations.Param;

public interface IUserRoleService extends IBaseService<UserRole>, ProxySelf<IUserRoleService> {

    List<UserRole> batchUpdateChecked(IRequest request, List<UserRole> dto);

    List<Role> selectUserAllRoles(IRequest requestContext, String employeeId, Role role, int page, int pageSize);

    ResponseData importExcelHandleData(List<List<Object>> dataList) ;

    List<Role> queryRolesByCodes(@Param("roleCodeList") List<String> roleCodeList);

    List<UserRole> queryUserRoleByRoleCodes(@Param("roleCodeList") List<String> roleCodeList);

    List<UserRole> queryUserRoles(List<String> roleCodeList);

	/**
	 * Both import methods read from the servlet request and may throw any checked exception.
	 */
	ResponseData importExcel(HttpServletRequest request)throws Exception;

	ResponseData importOutExcel(HttpServletRequest request) throws Exception;

	void assignAllUserRole(Long roleId, String roleCode);

	/**
	 * RolePositionServiceImpl calls this once for each checked row before it saves the rows.
	 */
	void assignAllPositionRole(Long roleId, String roleCode, String positionCode);

	void assignUserRoleBatch(List<UserRole> userRoles);

	Long[] getUserRoles(String userName);
}
