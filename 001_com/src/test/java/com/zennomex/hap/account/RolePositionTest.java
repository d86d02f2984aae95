/*
 * Checks the role-position endpoints. Setup signs in as admin and creates a role and two users.
 * Only H is assigned, as the enabled, in-job, primary holder of position P. Submitting a checked
 * row for P and an unchecked row for Q must give the role to H alone. Both rows are then removed,
 * one by id and one by role plus position code.
 */
package com.zennomex.hap.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.elteto.lcp.AppTestBase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/**
 * Role-position jobs: a checked row gives the role to the position's holders; rows are listed and removed.
 */
public class RolePositionTest extends AppTestBase {

    /**
     * A base-36 nanoTime suffix that keeps role, user and position codes unique per run.
     */
    private final String s = Long.toString(System.nanoTime(), 36);
    private long roleId;

    @Before
    public void fixtures() throws Exception {
        signIn("admin");
        jdbc.update("INSERT INTO sys_role (role_code, role_name, enable_flag) VALUES (?, 'Position role', 'Y')", "R" + s);
        roleId = jdbc.queryForObject("SELECT role_id FROM sys_role WHERE role_code = ?", Long.class, "R" + s);
        for (String emp : Arrays.asList("H" + s, "X" + s)) {
            jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTV')", emp, emp);
        }
        // X gets no assignment, so X holds no position and must never receive the role.
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, position_code, enabled_flag, is_in_job, primary_position_flag)"
                + " VALUES (?, ?, 'Y', 'Y', 'Y')", "H" + s, "P" + s);
    }

    /**
     * Lists the role-position rows stored for this test's role.
     */
    private JSONArray rows() throws Exception {
        return postForm("/lcp/role/position/query", "roleId", String.valueOf(roleId)).getJSONArray("rows");
    }

    @Test
    public void checkedPositionGivesRoleToItsHoldersAndRowsAreRemoved() throws Exception {
        assertTrue(postJson("/lcp/role/position/submit", Arrays.asList(
                row("__status", "add", "roleId", roleId, "roleCode", "R" + s, "positionCode", "P" + s, "checked", "Y"),
                row("__status", "add", "roleId", roleId, "roleCode", "R" + s, "positionCode", "Q" + s, "checked", "N")))
                .getBooleanValue("success"));
        // Only H gets the role: P is checked and H holds it, Q is unchecked, and X has no
        // position.
        assertEquals(Collections.singletonList("H" + s),
                jdbc.queryForList("SELECT employee_code FROM sys_user_role WHERE role_id = ?", String.class, roleId));
        JSONArray rows = rows();
        assertEquals(2, rows.size());

        // Removes by rolePositionId first, then removes the remaining row through
        // deleteRolePosition by role id and position code. The count drops from 2 to 1 to 0.
        long first = rows.getJSONObject(0).getLongValue("rolePositionId");
        postJson("/lcp/role/position/remove", Collections.singletonList(row("rolePositionId", first)));
        assertEquals(1, rows().size());
        postJson("/lcp/role/position/deleteRolePosition", row("roleId", roleId, "positionCode", rows().getJSONObject(0).getString("positionCode")));
        assertEquals(0, rows().size());
    }
}
