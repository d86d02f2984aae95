/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.components;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Records the carbon copies of a process instance: one row per copied user in {@code act_ex_carbon_copy}.
 * Message: {@code processInstanceId} and {@code users} (employee codes).
 */
@Component
public class WflCarbonCopyManager {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public void onMessage(Map<String, Object> message, String queue) {
        Object processInstanceId = message.get("processInstanceId");
        Object users = message.get("users");
        if (processInstanceId == null || !(users instanceof Collection)) {
            return;
        }
        for (Object user : (Collection<?>) users) {
            jdbcTemplate.update("INSERT INTO act_ex_carbon_copy (proc_inst_id, employee_code, creation_date) VALUES (?, ?, ?)",
                    processInstanceId.toString(), String.valueOf(user), new Date());
        }
    }
}
