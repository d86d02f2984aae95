/*
 * Checks the workflow model endpoints against the Activiti repository. Before each test a fresh
 * model is saved with a nanoTime key and admin signs in. The tests then drive the model extension,
 * model version and role-to-process right endpoints over HTTP. Rows are keyed by that model key or
 * a role built from it, so each test reads back only its own rows. Rights are also exported to a
 * workbook, and a workbook built in memory is uploaded to check that a blank role code is refused
 * with a per-row message.
 */
package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.hutool.poi.excel.ExcelReader;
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

import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.Model;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Model extension, model versions and role-process rights, signed in.
 */
public class WflModelJobsTest extends AppTestBase {

    @Autowired
    private RepositoryService repositoryService;

    /**
     * Unique per test instance. It serves as procCode and processKey for the endpoints and as the
     * suffix of the role code.
     */
    private final String key = "m" + System.nanoTime();

    /**
     * The model is saved directly through RepositoryService before signing in, so the extension
     * and right queries can list it by its key.
     */
    @Before
    public void modelAndSignIn() throws Exception {
        Model model = repositoryService.newModel();
        model.setKey(key);
        model.setName("模型" + key);
        repositoryService.saveModel(model);
        signIn("admin");
    }

    /**
     * Sends a prepared request with the shared client and returns the raw body, used for the
     * binary workbook answer and the import reply.
     */
    private byte[] post(HttpPost post) throws Exception {
        return EntityUtils.toByteArray(http.execute(post).getEntity());
    }

    @Test
    public void modelExtIsListedWithItsModelAndSaved() throws Exception {
        // The extension query lists the model before any extension row is submitted, with the name
        // taken from the repository model.
        JSONObject model = JSON.parseObject(get("/lcp/wfl/model/ext/query", "procCode", key)).getJSONArray("rows").getJSONObject(0);
        assertEquals("模型" + key, model.getString("name"));
        // This submit carries no __status and is keyed only by the model key. The follow-up query
        // shows shortName stored and procCode equal to that key.
        assertTrue(postJson("/lcp/wfl/model/ext/submit", Collections.singletonList(row("key", key, "shortName", "简"))).getBooleanValue("success"));
        JSONArray rows = JSON.parseObject(get("/lcp/wfl/model/ext/query", "procCode", key)).getJSONArray("rows");
        assertEquals("简", rows.getJSONObject(0).getString("shortName"));
        assertEquals(key, rows.getJSONObject(0).getString("procCode"));
    }

    @Test
    public void modelVersionsAreSavedAndListed() throws Exception {
        // version is sent as the number 3 and read back with getIntValue; one row is expected for
        // the fresh processKey.
        postJson("/lcp/wfl/model/version/submit", Collections.singletonList(row("__status", "add", "processKey", key, "version", 3)));
        JSONArray rows = postForm("/lcp/wfl/model/version/query", "processKey", key).getJSONArray("rows");
        assertEquals(1, rows.size());
        assertEquals(3, rows.getJSONObject(0).getIntValue("version"));
    }

    @Test
    public void roleRightIsCheckedAndExported() throws Exception {
        String role = "R" + key;
        jdbc.update("INSERT INTO sys_role (role_code, role_name) VALUES (?, ?)", role, "角色" + key);
        // A role with no right yet is listed with checked as the string "false". After submitCheck
        // with "true", the row reads "true" and also carries the role name inserted into sys_role.
        assertEquals("false", modelRow(role).getString("checked"));
        postJson("/lcp/wfl/role/model/submitCheck", Collections.singletonList(row("roleCode", role, "procCode", key, "checked", "true")));
        assertEquals("true", modelRow(role).getString("checked"));
        assertEquals("角色" + key, modelRow(role).getString("roleName"));

        // Exports the rights of this one role: a header row plus one data row whose first three
        // cells are role code, role name and process code.
        HttpPost export = new HttpPost(BASE + "/lcp/wfl/role/model/excel/export?roleCodeStr=" + role);
        ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(post(export)));
        List<List<Object>> rows = reader.read();
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList(role, "角色" + key, key), rows.get(1).subList(0, 3));
    }

    @Test
    public void importRowWithoutRoleCodeIsRejected() throws Exception {
        // Builds an in-memory .xlsx whose single data row has an empty role code. flush with true
        // also closes the byte stream, whose bytes stay readable afterwards.
        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.writeRow(Arrays.asList("角色编码", "角色名称", "流程编码", "流程名称"));
        writer.writeRow(Arrays.asList("", "", key, ""));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.flush(out, true);
        writer.close();
        HttpPost upload = new HttpPost(BASE + "/lcp/wfl/role/model/excel/import");
        upload.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", out.toByteArray(),
                ContentType.APPLICATION_OCTET_STREAM, "rights.xlsx").build());
        // The reply is decoded as UTF-8 so the Chinese column name in the first row message can be
        // matched.
        JSONObject answer = JSON.parseObject(new String(post(upload), "UTF-8"));
        assertFalse(answer.getBooleanValue("success"));
        assertTrue(answer.getJSONArray("rows").getString(0).contains("角色编码 不能为空"));
    }

    /**
     * The query lists other models too, so every returned row is scanned for this test's model
     * key. The test fails with an AssertionError if the model is absent.
     */
    private JSONObject modelRow(String role) throws Exception {
        for (Object o : postForm("/lcp/wfl/role/model/query", "roleCode", role, "pageSize", "0").getJSONArray("rows")) {
            JSONObject row = (JSONObject) o;
            if (key.equals(row.getString("key"))) {
                return row;
            }
        }
        throw new AssertionError("model " + key + " not listed");
    }
}
