/*
 * Covers two areas over HTTP. First, process lists scoped to the signed-in user's company and
 * department, or filtered by a comma-separated business-key list. Second, the save, query and
 * remove cycle of several workflow setting rows. Processes run on the two-step approval model with
 * business keys built from a base-36 nanoTime seq, so queries match only this instance's
 * processes. The import test seeds an org unit and a WFL.MAIN_FUNCTION code value with JDBC,
 * reloads the code cache and uploads a two-sheet workbook.
 */
package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.cache.impl.SysCodeCache;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Workflow lists of the user's company and department, and the rows of the workflow settings kept, queried and removed.
 */
public class WflRowsJobsTest extends AppTestBase {

    /**
     * Reloaded after code values are inserted with JDBC, since those rows bypass the cache.
     */
    @Autowired
    private SysCodeCache codeCache;

    /**
     * nanoTime written in base 36, short and unique per instance. It is used in business keys,
     * user names, department and function codes.
     */
    private final String seq = Long.toString(System.nanoTime(), 36);

    /**
     * Starts the two-step model as the given employee with business key BK+seq and seq-based
     * applicant and manager codes. Returns the instance id, compared later with processInstId.
     */
    private String start(String employeeCode) {
        return startProcessAs(employeeCode, "lcp_two_step_approval", "BK" + seq, row("empCode", "a" + seq, "supEmpCode", "m" + seq));
    }

    @Test
    public void processesStartedInTheUsersCompanyAndDeptAreListed() throws Exception {
        String user = "p" + seq;
        // The new user gets an active account and a primary assignment to company C+seq and
        // department D+seq. Admin's instance shares the business key, but the lists are expected
        // to return only the user's own instance.
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTIVE')", user, user);
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, unit_code, dept_code, enabled_flag, is_in_job, post_stat,"
                + " primary_position_flag) VALUES (?, ?, ?, 'Y', 'Y', 'Y', 'Y')", user, "C" + seq, "D" + seq);
        String own = start(user);
        start("admin");
        // Signed in as the new user, whose assignment scopes both the company list and the
        // department list.
        signIn(user);
        for (String path : Arrays.asList("/lcp/wfl/queryCompanyProcess", "/lcp/wfl/queryDeptProcess")) {
            JSONArray rows = postForm(path, "businessKey", "BK" + seq).getJSONArray("rows");
            // The path is the assertion message, telling which of the two lists failed.
            assertEquals(path, 1, rows.size());
            assertEquals(own, rows.getJSONObject(0).getString("processInstId"));
        }
    }

    @Test
    public void processQueryTakesSeveralBusinessKeys() throws Exception {
        String first = startProcess("lcp_two_step_approval", "K1" + seq, row("empCode", "a" + seq, "supEmpCode", "m" + seq));
        String second = startProcess("lcp_two_step_approval", "K2" + seq, row("empCode", "a" + seq, "supEmpCode", "m" + seq));
        signIn("admin");
        // Two keys joined by a comma return both instances. They are compared as sets, so the
        // order of rows does not matter.
        JSONArray rows = postForm("/lcp/wfl/queryAllProcess", "businessKey", "K1" + seq + ",K2" + seq).getJSONArray("rows");
        assertEquals(new java.util.HashSet<>(Arrays.asList(first, second)), rows.stream()
                .map(r -> ((JSONObject) r).getString("processInstId")).collect(java.util.stream.Collectors.toSet()));
    }

    @Test
    public void customButtonModelVersionAndNextNodePersonAreKeptQueriedAndRemoved() throws Exception {
        signIn("admin");
        // Each call gets the setting's base path, then two field names and a fresh key value, then
        // the remaining field-value pairs.
        keptQueriedRemoved("/lcp/wfl/custom/btn", "procCode", "procCode", "P" + seq, "procStatus", "running", "btnName", "Print",
                "pageUrl", "/print");
        keptQueriedRemoved("/lcp/wfl/model/version", "processKey", "processKey", "K" + seq, "version", 2);
        keptQueriedRemoved("/lcp/wfl/next/node/person", "prcId", "prcId", System.nanoTime(), "type", "person", "value", "admin");
    }

    @Test
    public void functionDeptImportedIsQueriedAndRemoved() throws Exception {
        signIn("admin");
        String dept = "D" + seq, function = "F" + seq;
        // The department name 财务部 comes from this org unit. The import row leaves the name blank,
        // and the query later shows it filled.
        jdbc.update("INSERT INTO hr_org_unit (unit_code, name, enabled_flag) VALUES (?, '财务部', 'Y')", dept);
        // Creates the WFL.MAIN_FUNCTION code header only when absent, so repeated runs reuse one
        // header and its code_id.
        if (jdbc.queryForList("SELECT code_id FROM sys_code_b WHERE code = 'WFL.MAIN_FUNCTION'").isEmpty()) {
            jdbc.update("INSERT INTO sys_code_b (code, enabled_flag) VALUES ('WFL.MAIN_FUNCTION', 'Y')");
        }
        Long codeId = jdbc.queryForObject("SELECT code_id FROM sys_code_b WHERE code = 'WFL.MAIN_FUNCTION'", Long.class);
        // The code value's meaning 财务 is what the imported row shows as fuctionName.
        jdbc.update("INSERT INTO sys_code_value_b (code_id, value, meaning, order_seq, enabled_flag) VALUES (?, ?, '财务', 1, 'Y')",
                codeId, function);
        codeCache.reload(codeId);

        ExcelWriter writer = ExcelUtil.getWriter(true);
        // The first sheet pairs the department with the function, leaving the names blank. The
        // second sheet, 职能主责-用户, links employee admin to that pair.
        writer.writeRow(Arrays.asList("组织名称", "部门编码", "部门名称", "职能编码", "职能名称"));
        writer.writeRow(Arrays.asList("Company", dept, "", function, ""));
        writer.setSheet("职能主责-用户");
        writer.writeRow(Arrays.asList("部门编码", "职能编码", "员工编码", "员工姓名"));
        writer.writeRow(Arrays.asList(dept, function, "admin", "Administrator"));
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        writer.flush(xlsx, true);
        writer.close();
        HttpPost upload = new HttpPost(BASE + "/lcp/wfl/function/dept/excel/import");
        upload.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", xlsx.toByteArray(), ContentType.APPLICATION_OCTET_STREAM,
                "function.xlsx").build());
        JSONObject imported = JSON.parseObject(EntityUtils.toString(http.execute(upload).getEntity(), "UTF-8"));
        // The full reply text is the assertion message, so a rejection shows its reason.
        assertTrue(imported.toJSONString(), imported.getBooleanValue("success"));

        JSONObject row = postForm("/lcp/wfl/fuction/dept/query", "fuctionCode", function).getJSONArray("rows").getJSONObject(0);
        assertEquals(Arrays.asList(dept, "财务部", "财务"), Arrays.asList(row.getString("deptCode"), row.getString("deptName"),
                row.getString("fuctionName")));
        // The employee sheet row is stored in the employee table against the saved row's
        // wflFuctionDeptId.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM lcp_wfl_fuction_dept_emp WHERE wfl_fuction_dept_id = ? AND emp_code = 'admin'",
                Integer.class, row.getLong("wflFuctionDeptId")).intValue());
        assertEquals(1, postForm("/lcp/wfl/fuction/dept/queryAll", "deptCode", dept).getJSONArray("rows").size());
        // Removing the queried row leaves queryAll for the department empty.
        postJson("/lcp/wfl/fuction/dept/remove", Collections.singletonList(row));
        assertEquals(0, postForm("/lcp/wfl/fuction/dept/queryAll", "deptCode", dept).getJSONArray("rows").size());
    }
}
