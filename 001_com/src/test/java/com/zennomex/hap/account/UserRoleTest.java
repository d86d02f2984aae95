/*
 * Checks the user-role endpoints for one employee, E plus a per-run suffix, who has an HR record,
 * a user and a role of their own. The tests cover check-box and status-driven submits, listing a
 * user's roles, a single-sheet import, and the two two-sheet imports with their exports. Workbooks
 * are built in memory by sheets, posted by upload, and read back by export. Stored links are
 * checked straight in sys_user_role.
 */
package com.zennomex.hap.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;

/**
 * The user-role jobs: check-box submit, batch submit, a user's roles, and the three Excel imports with the exports
 * that read the stored links back.
 */
public class UserRoleTest extends AppTestBase {

    /**
     * The base-36 nanoTime suffix keeps the employee, role and outside-user codes unique per run.
     */
    private final String s = Long.toString(System.nanoTime(), 36);
    private final String emp = "E" + s;
    private long roleId;

    @Before
    public void fixtures() throws Exception {
        signIn("admin");
        // The HR name Name plus the suffix is what the role-sheet import compares against the 员工姓名
        // column.
        jdbc.update("INSERT INTO HR_EMPLOYEE (employee_code, name, enabled_flag) VALUES (?, ?, 'Y')", emp, "Name" + s);
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTV')", emp, emp);
        roleId = role("R" + s, null);
    }

    /**
     * Inserts an enabled role with the given attribute11, which is null for ordinary roles. It
     * returns the new id by looking up the code.
     */
    private long role(String code, String attribute11) {
        jdbc.update("INSERT INTO sys_role (role_code, role_name, enable_flag, attribute11) VALUES (?, ?, 'Y', ?)", code, "Role " + code, attribute11);
        return jdbc.queryForObject("SELECT role_id FROM sys_role WHERE role_code = ?", Long.class, code);
    }

    /**
     * Sorted by code so the list compares the same way every run.
     */
    private List<String> roleCodesOf(String employeeCode) {
        return jdbc.queryForList("SELECT role_code FROM sys_user_role WHERE employee_code = ? ORDER BY role_code", String.class, employeeCode);
    }

    @Test
    public void checkedRoleIsGivenListedAndRemoved() throws Exception {
        Map<String, Object> link = row("roleId", roleId, "roleCode", "R" + s, "employeeCode", emp, "userName", emp, "checked", "true");
        assertTrue(postJson("/sys/userrole/submitCheck", Collections.singletonList(link)).getBooleanValue("success"));
        // Sending the same checked link a second time still leaves exactly one stored row.
        postJson("/sys/userrole/submitCheck", Collections.singletonList(link));
        assertEquals(Collections.singletonList("R" + s), roleCodesOf(emp));
        assertEquals("R" + s, postForm("/sys/user/" + emp + "/allRoles").getJSONArray("rows").getJSONObject(0).getString("roleCode"));

        // Marks the same link for deletion on the status-driven submit. checked is dropped because
        // that endpoint acts on __status.
        link.put("__status", "delete");
        link.remove("checked");
        assertTrue(postJson("/sys/userrole/submit", Collections.singletonList(link)).getBooleanValue("success"));
        assertEquals(0, postForm("/sys/user/" + emp + "/allRoles").getJSONArray("rows").size());

        // a link added without the optional user name
        assertTrue(postJson("/sys/userrole/submit", Collections.singletonList(row("__status", "add", "roleId", roleId, "roleCode", "R" + s,
                "employeeCode", emp))).getBooleanValue("success"));
        assertEquals(Collections.singletonList("R" + s), roleCodesOf(emp));
    }

    @Test
    public void checkedRoleByUserNameIsGivenWhileAnotherUserHoldsIt() throws Exception {
        // Another user X already holds the role. The submit names emp only by userName, with no
        // employeeCode, and emp must still get the role.
        jdbc.update("INSERT INTO sys_user_role (role_id, role_code, employee_code, user_name) VALUES (?, ?, ?, ?)", roleId, "R" + s, "X" + s, "X" + s);
        assertTrue(postJson("/sys/userrole/submitCheck", Collections.singletonList(
                row("roleId", roleId, "roleCode", "R" + s, "userName", emp, "checked", "true"))).getBooleanValue("success"));
        assertEquals(Collections.singletonList("R" + s), roleCodesOf(emp));
    }

    @Test
    public void plainSheetGivesRolesAndStopsAtUnknownRole() throws Exception {
        // A header row, then one data row giving the account name and the role code.
        JSONObject answer = upload("/sys/userrole/importExcel", sheets("Sheet1", Arrays.asList(
                Arrays.asList("账户名", "角色代码"), Arrays.asList(emp, "R" + s))));
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        assertEquals(Collections.singletonList("R" + s), roleCodesOf(emp));

        // An unknown role code fails the import with a message that names that code.
        answer = upload("/sys/userrole/importExcel", sheets("Sheet1", Arrays.asList(
                Arrays.asList("账户名", "角色代码"), Arrays.asList(emp, "NONE" + s))));
        assertFalse(answer.getBooleanValue("success"));
        assertEquals("角色编码为NONE" + s + "的角色不存在！", answer.getString("message"));
    }

    @Test
    public void roleSheetsAreImportedAndExported() throws Exception {
        String code = "N" + s;
        // The role sheet creates the role N plus the suffix, and the user-role sheet links emp to
        // it. The message counts 2 rows read, 2 succeeded and 2 written.
        JSONObject answer = upload("/sys/user_role/excel/import", sheets(
                "角色", Arrays.asList(Arrays.asList("角色代码", "角色名称", "角色描述", "是否默认", "是否启用"),
                        Arrays.asList(code, "New role", "imported", "N", "Y")),
                "用户-角色", Arrays.asList(Arrays.asList("账户名", "员工姓名", "角色代码"), Arrays.asList(emp, "Name" + s, code))));
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        assertEquals("导入数据一共 2 条，成功 2 条，失败 0 条, 写入数据库 2 条", answer.getString("message"));

        // Index 1 is the first data row under the header. setSheet switches to the named user-role
        // sheet.
        ExcelReader book = export("/sys/user_role/excel/export", code);
        assertEquals(Arrays.asList(code, "New role", "imported", "N", "Y"), book.read().get(1));
        book.setSheet("用户-角色");
        assertEquals(Arrays.asList(emp, "Name" + s, code), book.read().get(1));

        // The role sheet carries only a header. The user row gives a name, Other, that does not
        // match emp's HR name, so the error cites row 2, counting the header as row 1.
        answer = upload("/sys/user_role/excel/import", sheets("角色", Collections.singletonList(Arrays.asList("角色代码", "角色名称")),
                "用户-角色", Arrays.asList(Arrays.asList("账户名", "员工姓名", "角色代码"), Arrays.asList(emp, "Other", code))));
        assertFalse(answer.getBooleanValue("success"));
        assertEquals(Collections.singletonList("用户角色：第 2 行，账户名和员工姓名不匹配"), answer.getJSONArray("rows").toJavaList(String.class));
    }

    @Test
    public void outsideRoleSheetsAreImportedAndExported() throws Exception {
        String outUser = "O" + s;
        String code = "OUT" + s;
        // An extra user for the outside import. The import stores attribute11 as "OUT" on the role
        // it creates.
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTV')", outUser, outUser);
        JSONObject answer = upload("/sys/user_out_role/excel/import", sheets(
                "角色", Arrays.asList(Arrays.asList("角色代码", "角色名称", "角色描述", "是否启用"), Arrays.asList(code, "Outside", "partners", "Y")),
                "用户-角色", Arrays.asList(Arrays.asList("账户名", "角色代码"), Arrays.asList(outUser, code))));
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        assertEquals("OUT", jdbc.queryForObject("SELECT attribute11 FROM sys_role WHERE role_code = ?", String.class, code));

        ExcelReader book = export("/sys/user_out_role/excel/export", code);
        assertEquals(Arrays.asList(code, "Outside", "partners", "Y"), book.read().get(1));
        book.setSheet("用户-角色");
        assertEquals(Arrays.asList(outUser, code), book.read().get(1));

        // A user-role row naming emp, not the user made for this import, is rejected at row 2.
        answer = upload("/sys/user_out_role/excel/import", sheets("角色", Collections.singletonList(Arrays.asList("角色代码", "角色名称")),
                "用户-角色", Arrays.asList(Arrays.asList("账户名", "角色代码"), Arrays.asList(emp, code))));
        assertEquals(Collections.singletonList("用户角色：第 2 行，外部账户名不存在"), answer.getJSONArray("rows").toJavaList(String.class));
    }

    /** A workbook of sheets given as name, rows, name, rows ... */
    @SuppressWarnings("unchecked")
    private static byte[] sheets(Object... namesAndRows) {
        // Writes an .xlsx workbook. The first pair renames the default sheet 0, and each later
        // pair creates or selects a sheet by name. The arguments must alternate String and
        // List<List<String>>, because an odd count overruns the array and a wrong type fails the
        // cast.
        ExcelWriter writer = ExcelUtil.getWriter(true);
        for (int i = 0; i < namesAndRows.length; i += 2) {
            if (i == 0) {
                writer.renameSheet(0, (String) namesAndRows[0]);
            } else {
                writer.setSheet((String) namesAndRows[i]);
            }
            writer.write((List<List<String>>) namesAndRows[i + 1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Passing true closes the ByteArrayOutputStream, which does not affect toByteArray.
        writer.flush(out, true);
        writer.close();
        return out.toByteArray();
    }

    /**
     * Sends the workbook as the multipart field file, named roles.xlsx. It parses the body as
     * UTF-8 JSON without checking the HTTP status.
     */
    private JSONObject upload(String path, byte[] workbook) throws Exception {
        HttpPost post = new HttpPost(BASE + path);
        post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", workbook, ContentType.APPLICATION_OCTET_STREAM, "roles.xlsx").build());
        HttpResponse response = http.execute(post);
        return JSON.parseObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
    }

    private ExcelReader export(String path, String roleCode) throws Exception {
        // The role code goes into the query string unencoded, and anything but status 200 fails
        // the test. The reader opens on the workbook's first sheet.
        HttpResponse response = http.execute(new HttpPost(BASE + path + "?roleCodeStr=" + roleCode));
        assertEquals(200, response.getStatusLine().getStatusCode());
        return ExcelUtil.getReader(new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity())));
    }
}
