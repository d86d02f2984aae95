/*
 * Assigns default roles for portal "fsl.portal.user" messages. The message's employee code is
 * passed to the role service for both the default role and the position default role, and the
 * method returns true whenever it does not throw.
 */
package com.elteto.lcp.mq.service.impl;

import com.elteto.lcp.mq.service.MqHandleService;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.zennomex.hap.account.service.IRoleService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserRoleDataHandleServiceImpl implements MqHandleService {

    @Autowired
    private IRoleService roleService;

    @Override
    public boolean handleMqData(RabbitMqVo message) {
        String key = message.getKey();
        if (key.equals("fsl.portal.user") && message.getSourceSystem().equals("portal")) {
            handleUserRoles(message);
        }
        return true;
    }

    private boolean handleUserRoles(RabbitMqVo message) {
        Map<String, Object> map = (Map<String, Object>) message.getData();
        Map<String, Object> user = (Map<String, Object>) map.get("data");
        // A missing employeeCode throws a NullPointerException and fails the message.
        String employeeCode = user.get("employeeCode").toString();
        roleService.saveDefaultRole(employeeCode);
        roleService.savePositionDefaultRole(employeeCode);
        return true;
    }
}
