/*
 * Checks the menu endpoints against rows seeded for one signed-in user. That user's single role
 * grants one child page under a parent and one page in module OUT_SYS, leaving a sibling page
 * ungranted. The tests cover the role menu tree, the outside and PC menus, the page and system
 * auth checks, business menus with their systems and items, functions read from the Workbench HTTP
 * service, per-employee menu settings, and a token-based menu request. Every code carries the
 * per-test seq suffix so runs never collide. Setup must insert the rows before clearing the
 * function cache and signing in.
 */
package com.elteto.lcp.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.cache.impl.HashStringRedisCacheGroup;
import com.zennomex.hap.function.dto.Function;

import java.util.Arrays;
import java.util.Collections;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Menus of the signed-in user's roles and the mobile business menus, with the subsystem a business menu links to
 * answered by the Workbench stand-in.
 */
public class MenuJobsTest extends AppTestBase {

    /**
     * Base URL of the Workbench HTTP service, with the port taken from the hosts.workbench.port
     * property and defaulting to 9006. It serves both as a system's panel_pc_link and as the
     * target when function rows are seeded.
     */
    static final String WORKBENCH = "http://127.0.0.1:" + System.getProperty("hosts.workbench.port", "9006");

    /**
     * Cleared in setup so the menu endpoints do not answer from Function entries cached before
     * this test's sys_function rows existed.
     */
    @Autowired
    @Qualifier("functionCache")
    private HashStringRedisCacheGroup<Function> functionCache;

    /**
     * nanoTime written in base 36 keeps codes short and unique. For example, 1000000 becomes
     * "lfls".
     */
    private final String seq = Long.toString(System.nanoTime(), 36);
    private String user;

    /** A user of its own with one role that grants a page and an outside page under a menu it is not granted. */
    @Before
    public void userWithRole() throws Exception {
        user = "m" + seq;
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTIVE')", user, user);
        jdbc.update("INSERT INTO sys_role (role_code, role_name, enable_flag) VALUES (?, ?, 'Y')", "R" + seq, "role " + seq);
        Long roleId = jdbc.queryForObject("SELECT role_id FROM sys_role WHERE role_code = ?", Long.class, "R" + seq);
        jdbc.update("INSERT INTO sys_user_role (employee_code, role_id) VALUES (?, ?)", user, roleId);
        // P has no URL and is never granted itself. C1 (sequence 2) is granted, while its sibling
        // C2 (sequence 1) is not. O sits at top level in module OUT_SYS and is granted.
        Long parent = function("P", null, null, "SYS", 1);
        Long granted = function("C1", parent, "a" + seq + ".html", "SYS", 2);
        function("C2", parent, "b" + seq + ".html", "SYS", 1);
        Long outside = function("O", null, "o" + seq + ".html", "OUT_SYS", 1);
        for (Long functionId : Arrays.asList(granted, outside)) {
            jdbc.update("INSERT INTO sys_role_function (role_id, function_id) VALUES (?, ?)", roleId, functionId);
        }
        // Runs after every insert and before signIn so the session's first menu requests see the
        // new functions.
        functionCache.clearAll();
        signIn(user);
    }

    /**
     * Inserts one function with its code suffixed by seq and a fixed icon. It then reads the new
     * id back by that code, which is unique per test because of the suffix. A null parent makes a
     * top-level row.
     */
    private Long function(String code, Long parent, String url, String module, long sequence) {
        jdbc.update("INSERT INTO sys_function (parent_function_id, function_code, function_name, function_icon, function_sequence,"
                + " resource_url, module_code) VALUES (?, ?, ?, 'fa-x', ?, ?, ?)", parent, code + seq, "name " + code, sequence, url, module);
        return jdbc.queryForObject("SELECT function_id FROM sys_function WHERE function_code = ?", Long.class, code + seq);
    }

    /**
     * Scans the list in a straight line and returns the first item whose functionCode matches. It
     * returns null when nothing matches, and the tests rely on that null to prove a page is
     * absent.
     */
    private static JSONObject byCode(JSONArray items, String code) {
        for (int i = 0; i < items.size(); i++) {
            if (code.equals(items.getJSONObject(i).getString("functionCode"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void menuTreeShowsTheFunctionsOfTheUsersRole() throws Exception {
        // P shows up only because its child C1 is granted. Its children hold just C1, which the
        // tree marks as a leaf. C2 is left out because no role grants it.
        JSONObject parent = byCode(JSON.parseArray(get("/getMenuData")), "P" + seq);
        JSONArray children = parent.getJSONArray("children");
        assertEquals(1, children.size());
        assertEquals("a" + seq + ".html", children.getJSONObject(0).getString("url"));
        assertTrue(children.getJSONObject(0).getBooleanValue("leaf"));
        // O is granted but belongs to OUT_SYS, so it is not in this tree. The outside menu below
        // is where it appears.
        assertNull(byCode(JSON.parseArray(get("/getMenuData")), "O" + seq));

        // With queryAll=true the ungranted C2 comes back too, first because its sequence of 1 is
        // below C1's 2. It is flagged auth false and carries no url.
        JSONArray all = byCode(JSON.parseArray(get("/getMenuData", "queryAll", "true")), "P" + seq).getJSONArray("children");
        assertEquals("C2" + seq, all.getJSONObject(0).getString("functionCode"));
        assertFalse(all.getJSONObject(0).getBooleanValue("auth"));
        assertNull(all.getJSONObject(0).getString("url"));

        JSONObject out = JSON.parseObject(get("/sys/rest/getCurrentOutMenuData")).getJSONArray("rows").getJSONObject(0);
        assertEquals("o" + seq + ".html", byCode(out.getJSONArray("menuItemList"), "O" + seq).getString("url"));
        JSONObject pc = JSON.parseObject(get("/sys/rest/getCurrentMenuData")).getJSONArray("rows").getJSONObject(0);
        assertTrue(byCode(pc.getJSONArray("menuItemList"), "P" + seq) != null);

        // For this user, whose only non-SYS grant is in module OUT_SYS, the type out_ succeeds and
        // dd_ fails.
        assertTrue(JSON.parseObject(get("/api/public/common/checkSystemAuth", "type", "out_", "loginName", user)).getBooleanValue("success"));
        assertFalse(JSON.parseObject(get("/api/public/common/checkSystemAuth", "type", "dd_", "loginName", user)).getBooleanValue("success"));
    }

    @Test
    public void checkAuthResourceAnswersWhetherARoleGrantsThePage() throws Exception {
        // The granted page is found when given with a leading slash. The ungranted page b is
        // refused.
        assertTrue(JSON.parseObject(get("/lcp/common/checkAuthResource", "resourcePath", "/a" + seq + ".html")).getBooleanValue("success"));
        assertFalse(JSON.parseObject(get("/lcp/common/checkAuthResource", "resourcePath", "b" + seq + ".html")).getBooleanValue("success"));
        // login/pre answers success both while signed in and after the session cookies are
        // cleared.
        assertTrue(JSON.parseObject(get("/lcp/common/login/pre")).getBooleanValue("success"));
        // before sign-in too
        cookies.clear();
        assertTrue(JSON.parseObject(get("/lcp/common/login/pre")).getBooleanValue("success"));
    }

    @Test
    public void businessMenuKeepsItsSystemsAndItemsAndAsksTheSubsystemForFunctions() throws Exception {
        String menu = "M" + seq;
        String system = "S" + seq;
        // panel_pc_link points at WORKBENCH, and the saved menu later reports that link as the
        // system's panelPcLink.
        jdbc.update("INSERT INTO lcp_system_integration (system_name, system_code, panel_pc_link, client_id, client_secret)"
                + " VALUES (?, ?, ?, 'c', 's')", "system " + seq, system, WORKBENCH);
        // One menu is submitted with one system and one item, each marked add. The item code F1
        // has no seq suffix.
        assertTrue(postJson("/lcp/business/menu/submit", Collections.singletonList(row("code", menu, "name", "menu", "sortNum", 1,
                "menuSystemList", Collections.singletonList(row("__status", "add", "businessMenuCode", menu, "systemCode", system, "sortNum", 1)),
                "menuItemList", Collections.singletonList(row("__status", "add", "businessMenuCode", menu, "functionCode", "F1",
                        "functionName", "fn", "systemCode", system))))).getBooleanValue("success"));

        // The system name and link in the answer are filled from the lcp_system_integration row,
        // since the submit sent only systemCode.
        JSONObject saved = JSON.parseObject(get("/lcp/business/menu/queryAll", "code", menu)).getJSONArray("rows").getJSONObject(0);
        assertEquals("system " + seq, saved.getJSONArray("menuSystemList").getJSONObject(0).getString("systemName"));
        assertEquals(WORKBENCH, saved.getJSONArray("menuSystemList").getJSONObject(0).getString("panelPcLink"));
        assertEquals("system " + seq, saved.getJSONArray("menuItemList").getJSONObject(0).getString("systemName"));
        // an edit sends the kept system marked update and the kept item without a status: both stay
        saved.getJSONArray("menuSystemList").getJSONObject(0).put("__status", "update");
        saved.getJSONArray("menuItemList").getJSONObject(0).remove("__status");
        saved.put("name", "menu edited");
        // After the edit each list still holds exactly one row, so resubmitting kept rows adds no
        // duplicates.
        assertTrue(postJson("/lcp/business/menu/submit", Collections.singletonList(saved)).getBooleanValue("success"));
        saved = JSON.parseObject(get("/lcp/business/menu/queryAll", "code", menu)).getJSONArray("rows").getJSONObject(0);
        assertEquals("menu edited", saved.getString("name"));
        assertEquals(1, saved.getJSONArray("menuSystemList").size());
        assertEquals(1, saved.getJSONArray("menuItemList").size());
        assertEquals(1, JSON.parseObject(get("/lcp/business/menu/query/" + menu)).getJSONArray("rows").size());
        assertEquals("F1", postForm("/lcp/business/menu/item/queryByCode", "businessMenuCode", menu)
                .getJSONArray("rows").getJSONObject(0).getString("functionCode"));

        // Seeds F1 and F2 for this system on the Workbench service. The response is closed to hand
        // the connection back to the client.
        HttpPost functions = new HttpPost(WORKBENCH + "/functions");
        functions.setEntity(new StringEntity(JSON.toJSONString(Arrays.asList(row("functionCode", "F1" + seq, "systemCode", system),
                row("functionCode", "F2" + seq, "systemCode", system))), ContentType.APPLICATION_JSON));
        http.execute(functions).close();
        // Filtering by F2's code narrows the subsystem's two functions to that one.
        JSONArray found = postForm("/lcp/business/menu/querySystemFunction", "systemCode", system, "functionCode", "F2" + seq).getJSONArray("rows");
        assertEquals(1, found.size());
        assertEquals("F2" + seq, found.getJSONObject(0).getString("functionCode"));

        // The remove answer is not checked. The empty queryAll afterwards is what proves the
        // removal.
        postJson("/lcp/business/menu/remove", Collections.singletonList(row("id", saved.getString("id"))));
        assertEquals(0, JSON.parseObject(get("/lcp/business/menu/queryAll", "code", menu)).getJSONArray("rows").size());
    }

    @Test
    public void menuSettingsEditReplacesTheEmployeesRows() throws Exception {
        // The second edit for the same employee replaces the first, leaving only M2's two rows.
        // These come back ordered F2 (sortNum 1) then F3, each stamped with the signed-in user's
        // employee code.
        postJson("/lcp/business/menu/cfg/edit", Collections.singletonList(row("businessCode", "M1", "itemFunctionCode", "F1", "showFlag", "Y")));
        postJson("/lcp/business/menu/cfg/edit", Arrays.asList(row("businessCode", "M2", "itemFunctionCode", "F2", "sortNum", 1),
                row("businessCode", "M2", "itemFunctionCode", "F3", "sortNum", 2)));
        JSONArray rows = postForm("/lcp/business/menu/cfg/queryData").getJSONArray("rows");
        assertEquals(2, rows.size());
        assertEquals("F2", rows.getJSONObject(0).getString("itemFunctionCode"));
        assertEquals(user, rows.getJSONObject(1).getString("employeeCode"));
    }

    @Test
    public void anotherSystemAsksForTheMenuOfALoginName() throws Exception {
        // Clearing the cookies drops the signed-in session, so the request relies on what
        // useRestfulToken set. The loginName picks whose menu is built.
        useRestfulToken();
        cookies.clear();
        JSONObject parent = byCode(JSON.parseArray(get("/api/restful/getMenuData", "loginName", user)), "P" + seq);
        assertEquals("a" + seq + ".html", parent.getJSONArray("children").getJSONObject(0).getString("url"));
    }

    @Test
    public void businessMenusTheirSystemsItemsAndSettingsAreKeptQueriedAndRemoved() throws Exception {
        // Each call passes a base path and two field names, then name-value pairs for one row. All
        // the menu codes carry the seq suffix.
        keptQueriedRemoved("/lcp/business/menu/system", "businessMenuCode", "businessMenuCode", "Q" + seq, "systemCode", "S", "sortNum", 1);
        keptQueriedRemoved("/lcp/business/menu/item", "functionCode", "businessMenuCode", "Q" + seq, "functionCode", "F" + seq, "systemCode", "S");
        keptQueriedRemoved("/lcp/business/menu/cfg", "businessCode", "businessCode", "Q" + seq, "employeeCode", user, "itemFunctionCode", "F");
    }

    @Test
    public void systemsOfAMenuAreFoundByItsCodeWithTheirNames() throws Exception {
        // The system row is enabled and the menu-system link is inserted directly. The query must
        // find the link by menu code and join the system's name onto it.
        jdbc.update("INSERT INTO lcp_system_integration (system_code, system_name, enabled_flag) VALUES (?, ?, 'Y')", "S" + seq, "系统" + seq);
        jdbc.update("INSERT INTO lcp_business_menu_system (business_menu_code, system_code, sort_num) VALUES (?, ?, 1)", "M" + seq, "S" + seq);
        JSONArray rows = postForm("/lcp/business/menu/system/queryByCode", "businessMenuCode", "M" + seq).getJSONArray("rows");
        assertEquals(1, rows.size());
        assertEquals("系统" + seq, rows.getJSONObject(0).getString("systemName"));
    }
}
