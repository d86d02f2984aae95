/*
 * Drives the function-department endpoints over HTTP as admin. Rows are saved through the submit
 * endpoint and joined at read time to organisation, company and employee rows inserted with JDBC.
 * They are then read back as a report with one column per function and as a two-sheet Excel
 * export. Every code carries the per-instance type prefix, so the type filter of the column and
 * report queries sees only this instance's rows.
 */
package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;

/**
 * Function-department assignment: rows, the per-function report and the Excel export with employees.
 */
public class WflFunctionDeptTest extends AppTestBase {

    /**
     * Unique per test instance. It is the fuctionType of every submitted row and the prefix of the
     * function, department and company codes.
     */
    private final String type = "T" + System.nanoTime();

    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
    }

    /**
     * Saves one new row (__status "add" marks an insert) and returns the generated
     * wflFuctionDeptId of the first returned row. The keys keep the fuction spelling the endpoint
     * reads.
     */
    private String submit(String function, String dept) throws Exception {
        Map<String, Object> row = new HashMap<>();
        row.put("__status", "add");
        row.put("fuctionCode", function);
        row.put("fuctionName", "职能" + function);
        row.put("fuctionType", type);
        row.put("deptCode", dept);
        row.put("deptName", "部门" + dept);
        return postJson("/lcp/wfl/fuction/dept/submit", Collections.singletonList(row))
                .getJSONArray("rows").getJSONObject(0).getString("wflFuctionDeptId");
    }

    @Test
    public void reportHasOneColumnPerFunctionAndExportListsEmployees() throws Exception {
        String f1 = type + "A", f2 = type + "B", dept = type + "D";
        String id1 = submit(f1, dept);
        // The department's company link is added only after the first row is saved, so the company
        // name in the export has to come from a join at read time.
        jdbc.update("INSERT INTO hr_org_unit (unit_code, name, company_codes) VALUES (?, ?, ?)", dept, "部门" + dept, type + "C");
        jdbc.update("INSERT INTO fnd_company (company_code, company_full_name) VALUES (?, ?)", type + "C", "公司" + type);
        submit(f2, dept);
        // Only the first function's assignment gets an employee, so in the report the f1 cell
        // holds 张三 and the f2 cell stays null.
        jdbc.update("INSERT INTO lcp_wfl_fuction_dept_emp (wfl_fuction_dept_emp_id, wfl_fuction_dept_id, emp_code, emp_name)"
                + " VALUES (?, ?, 'E1', '张三')", System.nanoTime(), Long.valueOf(id1));

        // Both functions share the type, so two columns are expected. Both also share the
        // department, so the report folds them into one line keyed by deptCode, with each function
        // code as a field.
        JSONArray columns = postForm("/lcp/wfl/fuction/dept/queryColumns", "fuctionType", type).getJSONArray("rows");
        assertEquals(2, columns.size());
        JSONArray report = postForm("/lcp/wfl/fuction/dept/queryReport", "fuctionType", type).getJSONArray("rows");
        assertEquals(1, report.size());
        JSONObject line = report.getJSONObject(0);
        assertEquals(dept, line.getString("deptCode"));
        assertEquals("张三", line.getString(f1));
        assertEquals(null, line.getString(f2));

        // Exports only id1. On sheet 0, row 1 (after the header) holds the company name in cell 0,
        // the department code in cell 1 and the function code in cell 3. Sheet 1 lists that
        // assignment's employees as department, function, employee code and name.
        HttpPost export = new HttpPost(BASE + "/lcp/wfl/function/dept/excel/export?functionDeptIdArray=" + id1);
        byte[] xlsx = EntityUtils.toByteArray(http.execute(export).getEntity());
        ExcelReader depts = ExcelUtil.getReader(new ByteArrayInputStream(xlsx), 0);
        assertEquals(Arrays.asList("公司" + type, dept, f1), Arrays.asList(depts.read().get(1).get(0), depts.read().get(1).get(1),
                depts.read().get(1).get(3)));
        List<List<Object>> emps = ExcelUtil.getReader(new ByteArrayInputStream(xlsx), 1).read();
        assertEquals(Arrays.asList(dept, f1, "E1", "张三"), emps.get(1));
    }
}
