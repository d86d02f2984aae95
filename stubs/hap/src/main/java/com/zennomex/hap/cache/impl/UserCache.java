/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache.impl;

import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.mapper.RoleMapper;
import com.zennomex.hap.account.mapper.UserMapper;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Users by user name, with the codes of their roles; a miss loads the user from the database.
 */
@Component
public class UserCache extends HashStringRedisCache<User> {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private RoleMapper roleMapper;

    public UserCache() {
        setName("user");
        setType(User.class);
    }

    @Override
    public User getValue(String userName) {
        User user = super.getValue(userName);
        if (user == null) {
            User condition = new User();
            condition.setUserName(userName);
            user = userMapper.selectOne(condition);
            if (user != null) {
                user.setRoleCode(roleMapper.selectUserRoles(userName).stream().map(Role::getRoleCode).collect(Collectors.toList()));
                setValue(userName, user);
            }
        }
        return user;
    }
}
