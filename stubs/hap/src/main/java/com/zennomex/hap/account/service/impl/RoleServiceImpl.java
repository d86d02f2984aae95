/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service.impl;

import cn.hutool.core.util.IdUtil;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.dto.UserRole;
import com.zennomex.hap.account.mapper.RoleMapper;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.account.service.IRole;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.cache.impl.RoleCache;
import com.zennomex.hap.cache.impl.UserCache;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RoleServiceImpl extends BaseServiceImpl<Role> implements IRoleService {

    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private Mapper<UserRole> userRoleMapper;

    @Autowired
    private RoleCache roleCache;

    @Autowired
    private UserCache userCache;

    @Override
    public IRole selectRoleByCode(String roleCode) {
        return roleCache.getValue(roleCode);
    }

    @Override
    public Role selectRoleByRoleCode(String roleCode) {
        Role condition = new Role();
        condition.setRoleCode(roleCode);
        return roleMapper.selectOne(condition);
    }

    @Override
    public List<IRole> selectUserRolesByUserName(String userName) {
        return new ArrayList<>(roleMapper.selectUserRoles(userName));
    }

    @Override
    public List<IRole> selectRolesByUser(IRequest request, User user) {
        return selectUserRolesByUserName(user.getUserName());
    }

    @Override
    public Role updateByPrimaryKey(IRequest request, Role record) {
        Role role = super.updateByPrimaryKey(request, record);
        roleCache.remove(role.getRoleCode());
        return role;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveDefaultRole(String employeeCode) {
        give(employeeCode, roleMapper.selectMissingDefaultRoles(employeeCode));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void savePositionDefaultRole(String employeeCode) {
        give(employeeCode, roleMapper.selectMissingPositionRoles(employeeCode));
    }

    @Override
    public void autoPush(Employee employee) {
        saveDefaultRole(employee.getEmployeeCode());
        savePositionDefaultRole(employee.getEmployeeCode());
    }

    private void give(String employeeCode, List<Role> roles) {
        List<User> users = userMapper.selectUserNameByEmployeeCode(employeeCode);
        for (Role role : roles) {
            UserRole userRole = new UserRole();
            userRole.setSurId(IdUtil.getSnowflakeNextId());
            userRole.setEmployeeCode(employeeCode);
            userRole.setUserName(users.isEmpty() ? employeeCode : users.get(0).getUserName());
            userRole.setRoleId(role.getRoleId());
            userRole.setRoleCode(role.getRoleCode());
            userRoleMapper.insertSelective(userRole);
        }
        users.forEach(u -> userCache.remove(u.getUserName()));
    }
}
