/*
 * Integration tests of dynamic forms run over HTTP as admin against the app, its database and its
 * Activiti engine. Before each test every live form of PROCESS is soft-deleted, the process is
 * deployed if missing, and admin signs in. Most tests build a draft with draft, which also adds
 * the code rule lines that number records, and many then publish it. Checks reach beyond the JSON
 * answers into information_schema, the generated table lcp_dynamic_t_<form code> and the engine's
 * task queries. Record tests poll with short sleeps, because task creation and the final status
 * update are checked only after a delay.
 */
package com.elteto.lcp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.task.Task;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Dynamic forms through the running app: designer and publish (table created, altered, renamed), fields, option
 * associations and layout, the definitions Excel, rendering, and records that number themselves, start the form's
 * process and follow its status.
 */
public class DynamicFormTest extends AppTestBase {

    /**
     * Key of the process that every form drafted here is bound to; its definition comes from
     * dynamic/<key>.bpmn20.xml on the classpath.
     */
    private static final String PROCESS = "lcp_dynamic_form_test";

    @Autowired
    private RepositoryService repositoryService;

    /**
     * Serves as the form code, as the code rule's rule_code and as the suffix of the table name
     * lcp_dynamic_t_<code>; the nano clock in base 36 keeps it apart from earlier runs.
     */
    private final String code = "df" + Long.toString(System.nanoTime(), 36);

    @Before
    public void signInAsAdmin() throws Exception {
        // a process belongs to one live form
        jdbc.update("UPDATE lcp_dynamic_form SET is_delete = 'Y' WHERE process_code = ?", PROCESS);
        // the form's process, deployed on its own as the modeler does
        if (repositoryService.createProcessDefinitionQuery().processDefinitionKey(PROCESS).count() == 0) {
            repositoryService.createDeployment().name(PROCESS).addClasspathResource("dynamic/" + PROCESS + ".bpmn20.xml").deploy();
        }
        signIn("admin");
    }

    /**
     * Builds a detail row whose label is the field name in upper case, with __status add. The
     * extra pairs are merged afterwards, so they replace defaults of the same key: the call
     * passing "id", reasonId, "__status", "update" turns an add into an update.
     */
    private static Map<String, Object> field(String formId, String field, String type, int sort, Object... more) {
        Map<String, Object> detail = row("formId", formId, "field", field, "type", type, "label", field.toUpperCase(),
                "sortNum", sort, "__status", "add");
        detail.putAll(row(more));
        return detail;
    }

    private JSONObject ok(JSONObject answer) {
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer;
    }

    /** A draft form with a text field, an option field, a business-key field numbered by a code rule and rich text. */
    private String draft(String formCode) throws Exception {
        // The new draft's id is read from the first row the submit answers.
        String formId = ok(postJson("/lcp/dynamic/form/submit", Arrays.asList(row("formCode", formCode, "title", "请假单",
                "processCode", PROCESS)))).getJSONArray("rows").getJSONObject(0).getString("id");
        // Rule lines keyed by the form code: the constant QJ, then a sequence padded to 4 digits.
        // The first record is therefore numbered QJ0001 and the next QJ0002.
        jdbc.update("INSERT INTO sys_code_rule_line (rule_code, field_sequence, field_type, field_value, seq_length) VALUES (?, 1, 'CONSTANT', 'QJ', NULL), (?, 2, 'SEQUENCE', NULL, 4)",
                formCode, formCode);
        // The first field is given as Reason, yet later checks expect reason both as a column name
        // and in the detail query. bk is a business_key field numbered by the rule inserted above.
        ok(postJson("/lcp/dynamic/form/detail/submit", Arrays.asList(field(formId, "Reason", "text", 1),
                field(formId, "kind", "radio", 2, "dataCode", "SYS.YES_NO"),
                field(formId, "bk", "business_key", 3, "ruleCode", formCode), field(formId, "memo", "editor", 4))));
        return formId;
    }

    /**
     * Publishing resubmits the form with its id, operation publish and status 1.
     */
    private void publish(String formId, String formCode) throws Exception {
        ok(postJson("/lcp/dynamic/form/submit", Arrays.asList(row("id", formId, "formCode", formCode, "title", "请假单",
                "processCode", PROCESS, "operation", "publish", "status", "1"))));
    }

    private List<String> columns(String table) {
        // Reads column names of the current schema only; a table that does not exist gives an
        // empty list, which the remove test relies on.
        return jdbc.queryForList("SELECT column_name FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ?",
                String.class, table);
    }

    @Test
    public void publishCreatesTheTableAndANewVersionAddsItsColumn() throws Exception {
        String formId = draft(code);
        JSONObject form = ok(postForm("/lcp/dynamic/form/query", "formCodeEquals", code)).getJSONArray("rows").getJSONObject(0);
        // A form stays at status 0 until it is published.
        assertEquals("0", form.getString("status"));
        publish(formId, code);
        List<String> columns = columns("lcp_dynamic_t_" + code);
        // Besides one column per field, the table carries id, business_key and form_status.
        assertTrue(columns.toString(), columns.containsAll(Arrays.asList("id", "business_key", "form_status", "reason", "kind", "bk", "memo")));
        // processName comes from the deployed process definition.
        JSONObject published = ok(JSON.parseObject(get("/lcp/dynamic/form/query/" + formId))).getJSONObject("row");
        assertEquals("动态表单审批", published.getString("processName"));

        // fields added or changed on the published form go to a new draft version; publishing that alters the table
        String reasonId = ok(postForm("/lcp/dynamic/form/detail/query", "formId", formId)).getJSONArray("rows").getJSONObject(0).getString("id");
        // The existing reason field, changed from text to editor through an update row.
        Map<String, Object> reason = field(formId, "reason", "editor", 1, "id", reasonId, "__status", "update");
        // The first answered row is the added field days; its formId names the new draft version,
        // not the published form.
        JSONObject added = ok(postJson("/lcp/dynamic/form/detail/submit", Arrays.asList(field(formId, "days", "text", 5), reason)))
                .getJSONArray("rows").getJSONObject(0);
        String version2 = added.getString("formId");
        assertFalse(formId.equals(version2));
        // The new version holds the 4 copied fields plus days, 5 in all.
        assertEquals(5, ok(JSON.parseObject(get("/lcp/dynamic/form/detail/query_by_form_id/all", "formId", version2))).getJSONArray("rows").size());
        publish(version2, code);
        assertTrue(columns("lcp_dynamic_t_" + code).contains("days"));
        // After version 2 is published, reason's column type must be longtext, following its
        // change to an editor field.
        assertEquals("longtext", jdbc.queryForObject("SELECT data_type FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ? AND column_name = 'reason'",
                String.class, "lcp_dynamic_t_" + code));
        assertEquals(5, ok(JSON.parseObject(get("/lcp/dynamic/form/detail/list", "formCode", code))).getJSONArray("rows").size());

        // Disabling by form code reaches both versions, hence the count of 2 rows with
        // enabled_flag N.
        ok(postForm("/lcp/dynamic/form/enabled/update", "formCode", code, "enabledFlag", "N"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(1) FROM lcp_dynamic_form WHERE form_code = ? AND enabled_flag = 'N'", Integer.class, code));
        // A disabled form takes no new records.
        JSONObject refused = postJson("/lcp/dynamic/table/submit/" + code, row("reason", "x"));
        assertFalse(refused.getBooleanValue("success"));
    }

    @Test
    public void recordIsNotKeptWhenItsProcessCannotStart() throws Exception {
        publish(draft(code), code);
        // Points the live form at a process key with no definition, so starting the process fails.
        jdbc.update("UPDATE lcp_dynamic_form SET process_code = ? WHERE form_code = ?", "no_such_" + code, code);
        assertFalse(postJson("/lcp/dynamic/table/submit/" + code, row("reason", "x")).getBooleanValue("success"));
        // The table stays empty, so the record insert is undone when the process cannot start.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(1) FROM lcp_dynamic_t_" + code, Integer.class));
    }

    @Test
    public void removeSoftDeletesTheFormAndRenamesItsTable() throws Exception {
        String formId = draft(code);
        publish(formId, code);
        // A row given as published (status 1) cannot be removed.
        JSONObject refused = postJson("/lcp/dynamic/form/remove", Arrays.asList(row("id", formId, "formCode", code, "status", "1", "version", 1)));
        assertFalse(refused.getBooleanValue("success"));
        // a form still shown as a draft (status 0, version 1) whose table exists
        ok(postJson("/lcp/dynamic/form/remove", Arrays.asList(row("id", formId, "formCode", code, "status", "0", "version", 1))));
        // No columns means the table no longer exists under its own name.
        assertTrue(columns("lcp_dynamic_t_" + code).isEmpty());
        // Exactly one table whose name is the old name followed by an underscore and more text;
        // the backslash makes the underscore literal in LIKE, where it would otherwise match any
        // single character.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(1) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name LIKE ?",
                Integer.class, "lcp_dynamic_t_" + code + "\\_%"));
        assertEquals("Y", jdbc.queryForObject("SELECT is_delete FROM lcp_dynamic_form WHERE id = ?", String.class, Long.valueOf(formId)));
    }

    @Test
    public void fieldsAssociationsAndLayout() throws Exception {
        String formId = draft(code);
        // With calcLayout true each field row also carries a computed lineNumber.
        JSONArray fields = ok(postForm("/lcp/dynamic/form/detail/query", "formId", formId, "calcLayout", "true")).getJSONArray("rows");
        assertEquals(4, fields.size());
        // Each field row carries the code of its form.
        assertEquals(code, fields.getJSONObject(0).getString("formCode"));
        assertEquals("reason", fields.getJSONObject(0).getString("field"));
        assertNotNull(fields.getJSONObject(0).getLong("lineNumber"));
        String reasonId = fields.getJSONObject(0).getString("id");
        String kindId = fields.getJSONObject(1).getString("id");

        // option "Y" of kind shows reason
        ok(postJson("/lcp/dynamic/form/detail/association/submit", Arrays.asList(row("formId", formId, "fieldId", kindId,
                "associationFieldId", reasonId, "itemValue", "Y", "__status", "add"))));
        // The association shows from the option field's side, naming both fields.
        JSONObject kind = ok(JSON.parseObject(get("/lcp/dynamic/form/detail/query/" + kindId))).getJSONObject("row");
        JSONObject item = kind.getJSONArray("associationItem").getJSONObject(0);
        assertEquals("reason", item.getString("associationField"));
        assertEquals("kind", item.getString("field"));
        JSONObject reason = ok(JSON.parseObject(get("/lcp/dynamic/form/detail/query/" + reasonId))).getJSONObject("row");
        // And from the governed field's side, as its parent field.
        assertEquals("kind", reason.getString("parentAssociationField"));

        // two fields on one line, more than 12 columns refused
        JSONObject tooWide = postJson("/lcp/dynamic/form/layout/submit", Arrays.asList(
                row("formId", formId, "fieldId", reasonId, "lineNumber", 1, "columns", 8),
                row("formId", formId, "fieldId", kindId, "lineNumber", 1, "columns", 6)));
        assertFalse(tooWide.getBooleanValue("success"));
        // 6 plus 6 is exactly 12, so this batch is kept.
        ok(postJson("/lcp/dynamic/form/layout/submit", Arrays.asList(
                row("formId", formId, "fieldId", reasonId, "lineNumber", 1, "columns", 6),
                row("formId", formId, "fieldId", kindId, "lineNumber", 1, "columns", 6))));
        assertEquals(2, ok(postForm("/lcp/dynamic/form/layout/query", "formId", formId)).getJSONArray("rows").size());
        fields = ok(postForm("/lcp/dynamic/form/detail/query", "formId", formId)).getJSONArray("rows");
        // The plain detail query also reports the column width saved for kind.
        assertEquals(Long.valueOf(6), fields.getJSONObject(1).getLong("columns"));
    }

    @Test
    public void definitionsExportedImportAsTheSameForm() throws Exception {
        String formId = draft(code);
        // Exports the definitions of the forms listed in idArray as an xlsx workbook.
        byte[] xlsx = bytes(new HttpPost(BASE + "/lcp/dynamic/form/excel/export?idArray=" + formId));
        ExcelReader fields = ExcelUtil.getReader(new ByteArrayInputStream(xlsx), "表单字段");
        // read() returns every row of the sheet, so the 5 rows are a header plus the 4 fields.
        assertEquals(5, fields.read().size());
        // The original is soft-deleted so that the form found by its code after import is the
        // imported one.
        jdbc.update("UPDATE lcp_dynamic_form SET is_delete = 'Y' WHERE id = ?", Long.valueOf(formId));

        HttpPost post = new HttpPost(BASE + "/lcp/dynamic/form/excel/import");
        // The workbook is uploaded unchanged as the multipart part named file.
        post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", xlsx, ContentType.APPLICATION_OCTET_STREAM, "forms.xlsx").build());
        ok(JSON.parseObject(new String(bytes(post), "UTF-8")));
        JSONObject form = ok(postForm("/lcp/dynamic/form/query", "formCodeEquals", code)).getJSONArray("rows").getJSONObject(0);
        assertEquals("请假单", form.getString("title"));
        assertEquals(PROCESS, form.getString("processCode"));
        JSONArray imported = ok(postForm("/lcp/dynamic/form/detail/query", "formId", form.getString("id"))).getJSONArray("rows");
        // The first three imported fields keep their order and names.
        assertEquals(Arrays.asList("reason", "kind", "bk"), Arrays.asList(imported.getJSONObject(0).getString("field"),
                imported.getJSONObject(1).getString("field"), imported.getJSONObject(2).getString("field")));
        assertEquals("SYS.YES_NO", imported.getJSONObject(1).getString("dataCode"));
    }

    @Test
    public void recordStartsTheProcessWhoseEndSetsItsStatus() throws Exception {
        publish(draft(code), code);
        // unknown is not a field of the form; the record is still kept.
        JSONObject record = ok(postJson("/lcp/dynamic/table/submit/" + code, row("reason", "休假", "kind", "Y", "unknown", "dropped")))
                .getJSONObject("row");
        String id = record.getString("id");
        String businessKey = record.getString("business_key");
        // The rule's constant QJ followed by the first sequence value padded to 4 digits.
        assertEquals("QJ0001", businessKey);
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM lcp_dynamic_t_" + code + " WHERE id = ?", Long.valueOf(id));
        assertEquals("QJ0001", row.get("bk"));
        assertEquals("admin", row.get("created_by_user"));
        // Set once the record has started its process.
        String procInstId = (String) row.get("process_inst_id");
        assertNotNull(procInstId);

        // the first task is approved on its own; the second waits for the approver
        Task approve = null;
        // Polls up to 100 times, 100 ms apart, so up to about 10 seconds for the approve task to
        // appear.
        for (int i = 0; i < 100 && approve == null; i++) {
            Thread.sleep(100);
            approve = taskService.createTaskQuery().processInstanceId(procInstId).taskDefinitionKey("approve").singleResult();
        }
        assertNotNull(approve);
        // Status 1 while the process is still running.
        assertEquals("1", status(id));
        // List rows carry the current task name, the approver and the process name.
        JSONObject listed = ok(JSON.parseObject(get("/lcp/dynamic/table/list/" + code))).getJSONArray("rows").getJSONObject(0);
        assertEquals(businessKey, listed.getString("business_key"));
        assertEquals("审批", listed.getString("taskName"));
        assertTrue(listed.getString("currentApprover").endsWith("(admin)"));
        assertEquals("动态表单审批", listed.getString("process_name"));
        assertEquals("休假", ok(JSON.parseObject(get("/lcp/dynamic/table/query/" + code + "/" + id))).getJSONObject("row").getString("reason"));
        // The workflow query flags the instance as belonging to a dynamic form.
        JSONObject process = ok(postForm("/lcp/wfl/queryAllProcess", "businessKey", businessKey)).getJSONArray("rows").getJSONObject(0);
        assertTrue(process.getBooleanValue("dynamicForm"));

        ExcelReader export = ExcelUtil.getReader(new ByteArrayInputStream(bytes(new HttpPost(BASE + "/lcp/dynamic/table/excel/export/" + code))));
        List<List<Object>> rows = export.read();
        // First row is the header, second the record, with the business key in the first cell.
        assertEquals("单据号码", rows.get(0).get(0));
        assertEquals(businessKey, rows.get(1).get(0));
        assertTrue(rows.get(1).contains("审批中"));

        // Ending the process is what moves the record to status 2; the loop below waits up to
        // about 5 seconds for it.
        approve(procInstId);
        for (int i = 0; i < 50 && !"2".equals(status(id)); i++) {
            Thread.sleep(100);
        }
        assertEquals("2", status(id));

        // the workflow area's instance creation for a dynamic form goes through the same submit
        jdbc.update("INSERT INTO lcp_wfl_model_ext (proc_code, outer_use_enabled) VALUES (?, 'Y')", PROCESS);
        ok(postJson("/wfl/instance/create", row("empCode", "admin", "tableName", code, "dynamicFlag", true,
                "tableDataMap", row("reason", "外部"))));
        // The rule's sequence goes on from the first record, so this one is QJ0002.
        assertEquals("QJ0002", jdbc.queryForObject("SELECT business_key FROM lcp_dynamic_t_" + code + " WHERE reason = '外部'", String.class));
    }

    @Test
    public void listTotalCountsEveryRecordThePermissionShows() throws Exception {
        publish(draft(code), code);
        for (String reason : Arrays.asList("a", "b", "c")) {
            ok(postJson("/lcp/dynamic/table/submit/" + code, row("reason", reason)));
        }
        for (String page : Arrays.asList("1", "2")) {
            // With 3 records and pages of 2, page 1 holds 2 rows and page 2 holds 1, while total
            // is 3 on both.
            JSONObject listed = ok(JSON.parseObject(get("/lcp/dynamic/table/list/" + code, "page", page, "pageSize", "2")));
            assertEquals(3, listed.getIntValue("total"));
            assertEquals("1".equals(page) ? 2 : 1, listed.getJSONArray("rows").size());
        }
    }

    /**
     * The form code is joined into the table name while the id is a bound parameter.
     */
    private String status(String id) {
        return jdbc.queryForObject("SELECT form_status FROM lcp_dynamic_t_" + code + " WHERE id = ?", String.class, Long.valueOf(id));
    }

    @Test
    public void formRendersOnPcAndMobileWithTheRecord() throws Exception {
        String formId = draft(code);
        // A draft can be previewed before it has been published.
        String preview = get("/dynamic/form/preview", "formId", formId);
        assertTrue(preview, preview.contains("name=\"reason\"") && preview.contains("k-textbox") && preview.contains("name=\"bk\"") && preview.contains("dynamic-editor"));
        publish(formId, code);
        JSONObject record = ok(postJson("/lcp/dynamic/table/submit/" + code, row("reason", "出差"))).getJSONObject("row");

        HttpGet show = new HttpGet(BASE + "/dynamic/form/show?formCode=" + code + "&businessKey=" + record.getString("business_key"));
        // A phone user agent makes the show page render its mobile form, checked through
        // mui-input.
        show.setHeader("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148");
        String mobile = new String(bytes(show), "UTF-8");
        assertTrue(mobile, mobile.contains("mui-input") && mobile.contains("data-id=\"" + record.getString("id") + "\""));
        assertTrue(mobile.contains("/lcp/dynamic/table/query/"));
        // An unknown form code still answers a page, one carrying the error text.
        String missing = get("/dynamic/form/show", "formCode", "no_such_form");
        assertTrue(missing, missing.contains("出错了"));
    }

    @Test
    public void richTextImageUploadAnswersItsUrl() throws Exception {
        HttpPost post = new HttpPost(BASE + "/lcp/dynamic/form/fileUpload");
        post.setEntity(MultipartEntityBuilder.create().addTextBody("associationTableId", code)
                .addBinaryBody("file", new byte[]{(byte) 0x89, 'P', 'N', 'G'}, ContentType.APPLICATION_OCTET_STREAM, "a.png").build());
        JSONObject answer = JSON.parseObject(new String(bytes(post), "UTF-8"));
        assertEquals(0, answer.getIntValue("error"));
        // error 0 means success, and the url must point at the image view for the stored upload.
        assertTrue(answer.getString("url"), answer.getString("url").matches("/fs/association/file/showImage\\?showDownloadUrl=true&uploadId=.+"));
    }

    private byte[] bytes(org.apache.http.client.methods.HttpRequestBase request) throws Exception {
        // Requests go through the shared client, and try-with-resources closes each response even
        // when the status check fails.
        try (CloseableHttpResponse response = http.execute(request)) {
            assertEquals(200, response.getStatusLine().getStatusCode());
            return EntityUtils.toByteArray(response.getEntity());
        }
    }
}
