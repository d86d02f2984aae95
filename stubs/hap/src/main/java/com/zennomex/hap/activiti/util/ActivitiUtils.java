/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.util;

import com.zennomex.hap.hr.dto.Employee;

import org.activiti.engine.impl.persistence.entity.UserEntity;
import org.activiti.engine.impl.persistence.entity.UserEntityImpl;

/**
 * Conversions between the platform's and the engine's types.
 */
public class ActivitiUtils {

    public static UserEntity toActivitiUser(Employee employee) {
        if (employee == null) {
            return null;
        }
        UserEntity user = new UserEntityImpl();
        user.setId(employee.getEmployeeCode());
        user.setFirstName(employee.getName());
        user.setEmail(employee.getEmail());
        return user;
    }
}
