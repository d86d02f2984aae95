/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache.impl;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.mapper.RoleMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Roles by role code (cache "role"); a miss loads the role from the database.
 */
@Component
public class RoleCache extends HashStringRedisCache<Role> {

    @Autowired
    private RoleMapper roleMapper;

    public RoleCache() {
        setName("role");
        setType(Role.class);
    }

    @Override
    public Role getValue(String roleCode) {
        Role role = super.getValue(roleCode);
        if (role == null) {
            Role condition = new Role();
            condition.setRoleCode(roleCode);
            role = roleMapper.selectOne(condition);
            if (role != null) {
                setValue(roleCode, role);
            }
        }
        return role;
    }
}
