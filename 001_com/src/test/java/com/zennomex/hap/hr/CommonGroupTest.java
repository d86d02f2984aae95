/*
 * Tests common groups in two ways. Over HTTP as the admin, a group is created, renamed, updated
 * and deleted. Through ICommonGroupService directly, creation must return the new id and must be
 * refused for a repeated name and for an eleventh group of one employee and type. Every group uses
 * a nanoTime-based type, so queries and cleanup see only this test's rows.
 */
package com.zennomex.hap.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.hr.pojo.entity.CommonGroup;
import com.zennomex.hap.hr.service.ICommonGroupService;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The common group jobs of the signed-in employee, and the create rules (unique names, at most 10 per type).
 */
public class CommonGroupTest extends AppTestBase {

    @Autowired
    private ICommonGroupService service;

    /**
     * Unique per test instance; groups() and the final DELETE both select by it.
     */
    private final String type = "T" + System.nanoTime();

    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
    }

    /**
     * All groups of this test's type, taken from the rows of the query reply.
     */
    private JSONArray groups() throws Exception {
        return JSON.parseObject(get("/hr/commonGroup/queryAllByType", "type", type)).getJSONArray("rows");
    }

    @Test
    public void groupIsCreatedRenamedUpdatedAndDeleted() throws Exception {
        assertTrue(postJson("/hr/commonGroup/create", row("name", "Team", "type", type, "content", "E1,E2")).getBooleanValue("success"));
        JSONObject group = groups().getJSONObject(0);
        // No employee code was sent, so the one stored must come from the admin session.
        assertEquals("admin", group.getString("employeeCode"));
        long id = group.getLongValue("id");

        // Only the name is expected to change: the content sent here must be ignored, as the next
        // asserts check.
        postJson("/hr/commonGroup/updateGroupName", row("id", id, "name", "Renamed", "content", "ignored"));
        JSONObject renamed = JSON.parseObject(get("/hr/commonGroup/query/" + id)).getJSONObject("row");
        assertEquals("Renamed", renamed.getString("name"));
        assertEquals("E1,E2", renamed.getString("content"));

        // Full update, sent with the objectVersionNumber just read back, which replaces the
        // content with E3.
        postJson("/hr/commonGroup/update", row("id", id, "name", "Renamed", "type", type, "content", "E3",
                "objectVersionNumber", renamed.getLong("objectVersionNumber")));
        assertEquals("E3", groups().getJSONObject(0).getString("content"));

        EntityUtils.consume(http.execute(new HttpDelete(BASE + "/hr/commonGroup/" + id)).getEntity());
        assertEquals(0, groups().size());
    }

    @Test
    public void createRefusesDuplicateNameAndEleventhGroupAndReturnsTheId() {
        // Every group here belongs to employee E-<type>, so the limit counts only this test's
        // groups.
        CommonGroup first = group("G0");
        Long id = service.createCommonGroup(null, first);
        assertEquals(id, service.query(id).getId());
        assertEquals("已存在重复的常用组名称：G0", refused(group("G0")));
        // G1 to G9 together with G0 make exactly 10 groups, so G10 is the eleventh.
        for (int i = 1; i < 10; i++) {
            service.createCommonGroup(null, group("G" + i));
        }
        assertEquals("常用组最多为10组, 请移除旧的常用组再试", refused(group("G10")));
        assertEquals(10, service.queryAllByType("E-" + type, type).size());
        // Removes by type the ten groups the service created.
        jdbc.update("DELETE FROM hr_common_group WHERE type = ?", type);
    }

    private CommonGroup group(String name) {
        CommonGroup group = new CommonGroup();
        group.setName(name);
        group.setType(type);
        group.setEmployeeCode("E-" + type);
        return group;
    }

    /**
     * Returns the message of the RuntimeException thrown by the service; if creation succeeds
     * instead, the test fails naming the group.
     */
    private String refused(CommonGroup group) {
        try {
            service.createCommonGroup(null, group);
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        throw new AssertionError("created " + group.getName());
    }
}
