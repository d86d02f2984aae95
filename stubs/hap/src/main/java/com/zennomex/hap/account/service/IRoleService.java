/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

public interface IRoleService extends IBaseService<Role> {

    IRole selectRoleByCode(String roleCode);

    Role selectRoleByRoleCode(String roleCode);

    List<IRole> selectUserRolesByUserName(String userName);

    List<IRole> selectRolesByUser(IRequest request, User user);

    /** Gives the employee every default role (default_flag Y) not held yet. */
    void saveDefaultRole(String employeeCode);

    /** Gives the employee the roles set on the positions the employee holds. */
    void savePositionDefaultRole(String employeeCode);

    /** After an employee changed: the default and position roles. */
    void autoPush(Employee employee);
}
