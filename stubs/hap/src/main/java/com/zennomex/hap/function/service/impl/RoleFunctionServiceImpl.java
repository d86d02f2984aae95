/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.function.service.impl;

import com.zennomex.hap.function.dto.RoleFunction;
import com.zennomex.hap.function.mapper.RoleFunctionMapper;
import com.zennomex.hap.function.service.IRoleFunctionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleFunctionServiceImpl implements IRoleFunctionService {

    @Autowired
    private RoleFunctionMapper roleFunctionMapper;

    @Override
    public Long[] getRoleFunctionById(Long roleId) {
        RoleFunction condition = new RoleFunction();
        condition.setRoleId(roleId);
        return roleFunctionMapper.select(condition).stream().map(RoleFunction::getFunctionId).toArray(Long[]::new);
    }
}
