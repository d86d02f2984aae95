/*
 * Exercises the business-type routes and the two subsystem registers over HTTP, signed in as
 * admin. Types form a tree through their parent code, and the routes keep '#'-joined code paths
 * and name paths. The test follows these paths through creation, a rename, an Excel export and a
 * re-import with new children, and then the removal of subtrees. A second test assigns departments
 * and authority levels to a type and reads them back as columns of the management report. The last
 * two tests add systems with supplier rows, query them and remove them, including a public query
 * route on the wx register. Every type code starts with BT, so tearDown can clear all four tables
 * by that prefix.
 */
package com.elteto.lcp.business;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Business types (tree paths, management report, Excel) and the portal and WeChat subsystem registers.
 */
public class BusinessIntegrationTest extends AppTestBase {

    @After
    public void tearDown() {
        // The LIKE 'BT%' cleanup depends on every test type using the BT prefix; a code outside it
        // would survive across runs.
        jdbc.update("DELETE FROM lcp_business_type WHERE type_code LIKE 'BT%'");
        jdbc.update("DELETE FROM lcp_business_type_manage WHERE type_code LIKE 'BT%'");
        jdbc.update("DELETE FROM lcp_business_auth_level WHERE type_code LIKE 'BT%'");
        // The org unit is inserted by hand in the report test, so it is also deleted by hand.
        jdbc.update("DELETE FROM hr_org_unit WHERE unit_code = 'BT_UNIT'");
    }

    @Test
    public void typeTreeKeepsPathsAndRemovesSubtree() throws Exception {
        signIn("admin");
        // Builds the chain BTA > BTB > BTC and a separate root BTAX, each parent listed before its
        // child.
        assertTrue(postJson("/lcp/business/type/submit", Arrays.asList(type("add", "BTA", "Alpha", null),
                type("add", "BTB", "Beta", "BTA"), type("add", "BTC", "Gamma", "BTB"), type("add", "BTAX", "Other", null))).getBoolean("success"));
        // lov on typeKey BTA answers BTA, BTB and BTC but not BTAX, even though the string "BTAX"
        // starts with "BTA". Matching therefore goes by path segment, not by text prefix.
        JSONArray subtree = postForm("/lcp/business/type/lov", "typeKey", "BTA").getJSONArray("rows");
        assertEquals(3, subtree.size());
        // Row 2 is BTC: its key is the code path from the root, and its parent name is taken from
        // BTB.
        assertEquals("BTA#BTB#BTC", subtree.getJSONObject(2).getString("typeKey"));
        assertEquals("Beta", subtree.getJSONObject(2).getString("parentTypeName"));
        // parentTypeCode matches direct children only, so BTB is returned and BTC is not.
        assertEquals(1, postForm("/lcp/business/type/query", "parentTypeCode", "BTA").getJSONArray("rows").size());
        // The tree route nests children under the root, giving BTA > BTB > BTC, where each node's
        // id is its type code.
        JSONObject root = postForm("/lcp/business/type/query/tree", "typeKey", "BTA").getJSONArray("rows").getJSONObject(0);
        assertEquals("BTC", root.getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id"));

        // renaming the root rewrites the descendants' name paths
        JSONObject alpha = subtree.getJSONObject(0).fluentPut("__status", "update").fluentPut("typeName", "Alef");
        postJson("/lcp/business/type/submit", Collections.singletonList(alpha));
        assertEquals("Alef#Beta#Gamma", postForm("/lcp/business/type/query", "typeCode", "BTC").getJSONArray("rows").getJSONObject(0).getString("typeKeyName"));

        // export, then import the sheet back with a new child row
        byte[] xlsx = EntityUtils.toByteArray(http.execute(new HttpPost(BASE + "/lcp/business/type/excel/export?typeKey=BTA")).getEntity());
        ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(xlsx));
        List<List<Object>> rows = reader.read();
        // Four rows: a header, then BTA, BTB and BTC.
        assertEquals(4, rows.size());
        cn.hutool.poi.excel.ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.write(rows);
        // Each appended row is code, name, parent code and parent name, following the exported
        // rows.
        writer.writeRow(Arrays.asList("BTD", "Delta", "BTC", "Gamma"));
        // a new child before its new parent
        writer.writeRow(Arrays.asList("BTF", "Zeta", "BTE", "Epsilon"));
        // BTF names BTE as its parent one row before BTE exists, yet it still gets the full path
        // BTA#BTB#BTC#BTE#BTF, so the import doesn't depend on row order.
        writer.writeRow(Arrays.asList("BTE", "Epsilon", "BTC", "Gamma"));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        writer.flush(out, true);
        HttpPost upload = new HttpPost(BASE + "/lcp/business/type/excel/import");
        upload.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", out.toByteArray(), ContentType.APPLICATION_OCTET_STREAM, "t.xlsx").build());
        assertTrue(JSON.parseObject(EntityUtils.toString(http.execute(upload).getEntity(), StandardCharsets.UTF_8)).getBoolean("success"));
        assertEquals("BTA#BTB#BTC#BTD", postForm("/lcp/business/type/query", "typeCode", "BTD").getJSONArray("rows").getJSONObject(0).getString("typeKey"));
        assertEquals("BTA#BTB#BTC#BTE#BTF", postForm("/lcp/business/type/query", "typeCode", "BTF").getJSONArray("rows").getJSONObject(0).getString("typeKey"));

        // Removing BTB by code also takes BTC, BTD, BTE and BTF, which leaves only BTA on the BTA
        // path.
        postForm("/lcp/business/type/remove/BTB");
        assertEquals(1, postForm("/lcp/business/type/lov", "typeKey", "BTA").getJSONArray("rows").size());
        // typeCodeLike also matches BTAX, so this call removes every remaining test type.
        postJson("/lcp/business/type/remove", postForm("/lcp/business/type/lov", "typeCodeLike", "BTA").getJSONArray("rows"));
        assertEquals(0, postForm("/lcp/business/type/lov", "typeCodeLike", "BTA").getJSONArray("rows").size());
    }

    @Test
    public void managementReportShowsDepartmentsAndLevels() throws Exception {
        signIn("admin");
        // An enabled org unit becomes a report column named by its unit code, which queryColumns
        // lists.
        jdbc.update("INSERT INTO hr_org_unit (unit_code, name, enabled_flag) VALUES ('BT_UNIT', 'Plant', 'Y')");
        postJson("/lcp/business/type/submit", Collections.singletonList(type("add", "BTM", "Managed", null)));
        assertTrue(get("/lcp/business/type/manage/queryColumns").contains("\"unitCode\":\"BT_UNIT\""));

        // Assigns department DEPT1 to type BTM under BT_UNIT; manage() always fills typeCode BTM.
        postJson("/lcp/business/type/manage/assign_dept", Collections.singletonList(manage("BT_UNIT", "DEPT1")));
        // Checking LEVEL2 also sets LEVEL1 but leaves LEVEL3 unset, as the Y, Y, N assertion
        // shows.
        postJson("/lcp/business/type/manage/assign_level", Collections.singletonList(manage(null, null)
                .fluentPut("authLevel", "LEVEL2").fluentPut("authCheck", "Y")));
        JSONObject row = postForm("/lcp/business/type/manage/queryReport", "typeCode", "BTM").getJSONArray("rows").getJSONObject(0);
        assertEquals("DEPT1", row.getString("BT_UNIT"));
        assertEquals(Arrays.asList("Y", "Y", "N"), Arrays.asList(row.getString("LEVEL1"), row.getString("LEVEL2"), row.getString("LEVEL3")));

        // unchecking a level drops it and every higher one; a blank department clears the unit
        postJson("/lcp/business/type/manage/assign_level", Collections.singletonList(manage(null, null)
                .fluentPut("authLevel", "LEVEL1").fluentPut("authCheck", "N")));
        // An empty department code clears the unit's cell to null rather than storing a blank.
        postJson("/lcp/business/type/manage/assign_dept", Collections.singletonList(manage("BT_UNIT", "")));
        row = postForm("/lcp/business/type/manage/queryReport", "typeCode", "BTM").getJSONArray("rows").getJSONObject(0);
        assertEquals(null, row.getString("BT_UNIT"));
        assertEquals("N", row.getString("LEVEL1"));

        // A plain submit adds a manage row directly, apart from the assign routes.
        assertTrue(postJson("/lcp/business/type/manage/submit", Collections.singletonList(manage("BT_UNIT", "DEPT2")
                .fluentPut("__status", "add"))).getBoolean("success"));
        // The ids come straight from the table, so the remove call receives only BTM's rows.
        JSONArray kept = jdbcRows("SELECT id FROM lcp_business_type_manage WHERE type_code = 'BTM'");
        postJson("/lcp/business/type/manage/remove", kept);
        assertEquals(0, jdbcRows("SELECT id FROM lcp_business_type_manage WHERE type_code = 'BTM'").size());
    }

    @Test
    public void subsystemRegistersKeepTheirRows() throws Exception {
        signIn("admin");
        // The code is cut below 100000 from nanoTime, so it stays short and differs from run to
        // run.
        String code = "SYS" + System.nanoTime() % 100000;
        JSONObject system = new JSONObject().fluentPut("__status", "add").fluentPut("systemCode", code).fluentPut("systemName", "Portal part")
                .fluentPut("enabledFlag", "Y").fluentPut("sortNum", 1).fluentPut("menuLink", "http://127.0.0.1/menu");
        assertTrue(postJson("/lcp/system/integration/submit", Collections.singletonList(system)).getBoolean("success"));
        JSONObject ext = new JSONObject().fluentPut("__status", "add").fluentPut("systemCode", code).fluentPut("style", "done");
        // Two supplier rows for one system: the second is a clone of the first with a different
        // style.
        postJson("/lcp/system/integration/ext/submit", Arrays.asList(ext, ((JSONObject) ext.clone()).fluentPut("style", "todo")));
        JSONArray exts = postForm("/lcp/system/integration/ext/query", "systemCode", code).getJSONArray("rows");
        assertEquals(Arrays.asList("todo", "done"), Arrays.asList(exts.getJSONObject(0).getString("style"), exts.getJSONObject(1).getString("style")));
        JSONObject found = postForm("/lcp/system/integration/query", "systemCode", code).getJSONArray("rows").getJSONObject(0);
        // The system query embeds its supplier rows as systemIntegrationExtList.
        assertEquals(2, found.getJSONArray("systemIntegrationExtList").size());
        // Suppliers are removed before their system.
        postJson("/lcp/system/integration/ext/remove", exts);
        postJson("/lcp/system/integration/remove", Collections.singletonList(found));
        assertEquals(0, postForm("/lcp/system/integration/query", "systemCode", code).getJSONArray("rows").size());

        JSONObject wx = new JSONObject().fluentPut("__status", "add").fluentPut("systemCode", code).fluentPut("systemName", "Mobile part")
                .fluentPut("enabledFlag", "Y").fluentPut("sortNum", 1);
        postJson("/lcp/wx/system/integration/submit", Collections.singletonList(wx));
        // The public route answers the wx register's rows by systemCode; those same rows are then
        // posted to remove.
        JSONArray open = JSON.parseObject(get("/api/public/wx/system_integration/query", "systemCode", code)).getJSONArray("rows");
        assertEquals("Mobile part", open.getJSONObject(0).getString("systemName"));
        postJson("/lcp/wx/system/integration/remove", open);
        assertEquals(0, JSON.parseObject(get("/lcp/wx/system/integration/query", "systemCode", code)).getJSONArray("rows").size());
    }

    @Test
    public void aBatchOfSystemsKeepsEachOnesSuppliers() throws Exception {
        signIn("admin");
        String first = "SYA" + System.nanoTime() % 100000;
        String second = "SYB" + System.nanoTime() % 100000;
        // Each system carries its own list of two suppliers, one of which has no style.
        JSONArray systems = new JSONArray();
        for (String code : Arrays.asList(first, second)) {
            systems.add(new JSONObject().fluentPut("__status", "add").fluentPut("systemCode", code).fluentPut("systemName", code)
                    .fluentPut("enabledFlag", "Y").fluentPut("sortNum", 1).fluentPut("systemIntegrationExtList",
                            Arrays.asList(new JSONObject(), new JSONObject().fluentPut("style", "todo"))));
        }
        // One submit covers both systems, and each one's suppliers must land under its own code.
        assertTrue(postJson("/lcp/system/integration/submit", systems).getBoolean("success"));
        // a supplier without a style lists after the styled ones
        JSONArray exts = postForm("/lcp/system/integration/ext/query", "systemCode", second).getJSONArray("rows");
        // The second system lists exactly its own two suppliers, with the unstyled one last.
        assertEquals(Arrays.asList("todo", null), Arrays.asList(exts.getJSONObject(0).getString("style"), exts.getJSONObject(1).getString("style")));
        // Suppliers, then systems, are removed for both codes.
        for (String code : Arrays.asList(first, second)) {
            postJson("/lcp/system/integration/ext/remove", postForm("/lcp/system/integration/ext/query", "systemCode", code).getJSONArray("rows"));
            postJson("/lcp/system/integration/remove", postForm("/lcp/system/integration/query", "systemCode", code).getJSONArray("rows"));
        }
    }

    /**
     * Wraps the JDBC rows as a JSON array so they can be posted as a remove body; each row holds
     * just the id column.
     */
    private JSONArray jdbcRows(String sql) {
        return new JSONArray(Collections.<Object>unmodifiableList(jdbc.queryForList(sql)));
    }

    /**
     * Rows for report assignments on type BTM. Level assignments pass a null unit and department,
     * and add authLevel and authCheck afterwards.
     */
    private static JSONObject manage(String unitCode, String deptCode) {
        return new JSONObject().fluentPut("typeCode", "BTM").fluentPut("unitCode", unitCode).fluentPut("deptCode", deptCode);
    }

    /**
     * A type row for submit: __status picks insert or update, and a null parentTypeCode makes the
     * type a root.
     */
    private static JSONObject type(String status, String code, String name, String parent) {
        return new JSONObject().fluentPut("__status", status).fluentPut("typeCode", code).fluentPut("typeName", name)
                .fluentPut("parentTypeCode", parent);
    }
}
