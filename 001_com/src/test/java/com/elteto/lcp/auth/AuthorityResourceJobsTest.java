/*
 * Round-trips a data-permission resource and its account assignment through the Excel import and
 * export routes, signed in as admin. A two-sheet workbook is built in memory and posted to the
 * import. The resource and the assignment are then queried, exported and read back sheet by sheet,
 * and finally removed. The group and code are unique per instance, and tearDown deletes by group,
 * so a failed run leaves no rows behind.
 */
package com.elteto.lcp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;

/**
 * Data-permission resources and their accounts through the Excel import and export, signed in as admin.
 */
public class AuthorityResourceJobsTest extends AppTestBase {

    /**
     * Base-36 nanoTime keeps the group short and unique. The resource code is derived from it, so
     * a single delete by group clears both tables.
     */
    private final String group = "g" + Long.toString(System.nanoTime(), 36);
    private final String code = "R_" + group;

    /**
     * Runs even when an assertion fails. Assignments are deleted before the resources they point
     * at.
     */
    @After
    public void tearDown() {
        jdbc.update("DELETE FROM lcp_resource_user WHERE group_code = ?", group);
        jdbc.update("DELETE FROM lcp_authority_resource WHERE group_code = ?", group);
    }

    @Test
    public void importedResourceIsQueriedAssignedExportedAndRemoved() throws Exception {
        signIn("admin");
        // The first sheet lists resources as name, group, type, code and SQL; the export assertion
        // below expects the same column order back.
        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.writeRow(Arrays.asList("权限资源名称", "权限资源组编码", "权限资源类型", "权限资源编码", "权限资源sql"));
        writer.writeRow(Arrays.asList("own rows", group, "SQL", code, "n = 3"));
        // setSheet switches the writer to a second sheet for the account assignments, which refer
        // to the resource by its code.
        writer.setSheet("数据权限-账户分配");
        writer.writeRow(Arrays.asList("权限资源名称", "权限资源编码", "账户名"));
        writer.writeRow(Arrays.asList("own rows", code, "admin"));
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // Flushing with close-stream true writes the whole workbook into the buffer, so this must
        // come before toByteArray.
        writer.flush(xlsx, true);
        writer.close();
        HttpPost upload = new HttpPost(BASE + "/lcp/authority/resource/excel/import");
        upload.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", xlsx.toByteArray(), ContentType.APPLICATION_OCTET_STREAM,
                "auth.xlsx").build());
        JSONObject imported = JSON.parseObject(EntityUtils.toString(http.execute(upload).getEntity(), "UTF-8"));
        assertTrue(imported.toJSONString(), imported.getBooleanValue("success"));

        JSONObject resource = postForm("/lcp/authority/resource/query", "authorityResourceCode", code).getJSONArray("rows").getJSONObject(0);
        assertEquals("n = 3", resource.getString("authorityResourceSql"));
        // Listing admin's resources in the group marks assigned ones as checked, so the imported
        // assignment shows "true".
        JSONArray ofAdmin = postForm("/lcp/resource/user/selectAllResource", "userName", "admin", "groupCode", group).getJSONArray("rows");
        assertEquals(1, ofAdmin.size());
        assertEquals("true", ofAdmin.getJSONObject(0).getString("checked"));

        HttpPost export = new HttpPost(BASE + "/lcp/authority/resource/excel/export?idArray=" + resource.getString("authorityResourceId"));
        byte[] exported = EntityUtils.toByteArray(http.execute(export).getEntity());
        // Sheet 0 holds resources and sheet 1 holds assignments. Row 0 of each is the header, so
        // the data sits in row 1.
        List<List<Object>> resources = ExcelUtil.getReader(new ByteArrayInputStream(exported), 0).read();
        assertEquals(Arrays.<Object>asList("own rows", group, "SQL", code, "n = 3"), resources.get(1));
        List<List<Object>> users = ExcelUtil.getReader(new ByteArrayInputStream(exported), 1).read();
        assertEquals(Arrays.<Object>asList("own rows", code, "admin"), users.get(1));

        // The removal takes the queried row exactly as it was answered.
        postJson("/lcp/authority/resource/remove", Collections.singletonList(resource));
        assertEquals(0, postForm("/lcp/authority/resource/query", "authorityResourceCode", code).getJSONArray("rows").size());
    }
}
