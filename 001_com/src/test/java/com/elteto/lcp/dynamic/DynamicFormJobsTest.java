/*
 * Integration tests of dynamic form editing over HTTP as admin. Each test first calls draft, which
 * stores the new form's id and its two field rows in instance fields that the test body reads, so
 * draft must run before formId or fields is used. The tests then check the edit page, the refusal
 * of a duplicate field name within one batch, the removal of a field before publishing, and the
 * query and removal of option associations and layout rows.
 */
package com.elteto.lcp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.Arrays;
import java.util.Collections;

import org.activiti.engine.RepositoryService;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The edit page of a dynamic form, and its fields, option associations and layout removed, signed in as admin.
 */
public class DynamicFormJobsTest extends AppTestBase {

    /**
     * Key of the process definition deployed from the classpath file dynamic/<key>.bpmn20.xml when
     * the edit page test needs it.
     */
    private static final String PROCESS = "lcp_dynamic_form_test";

    @Autowired
    private RepositoryService repositoryService;

    /**
     * Form code unique to this test instance, since it is built from the nano clock in base 36.
     */
    private final String code = "dj" + Long.toString(System.nanoTime(), 36);
    private String formId;
    private JSONArray fields;

    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
    }

    /** A draft form of the process with the fields reason and kind. */
    private void draft(String processCode) throws Exception {
        // The submit answers the saved forms in rows; the first row's id is the new draft's id and
        // is kept for every later call.
        formId = ok(postJson("/lcp/dynamic/form/submit", Collections.singletonList(row("formCode", code, "title", "请假单",
                "processCode", processCode)))).getJSONArray("rows").getJSONObject(0).getString("id");
        // Both rows carry __status add so they are created; kind is a radio whose options come
        // from the SYS.YES_NO data code.
        ok(postJson("/lcp/dynamic/form/detail/submit", Arrays.asList(
                row("formId", formId, "field", "reason", "type", "text", "label", "Reason", "sortNum", 1, "__status", "add"),
                row("formId", formId, "field", "kind", "type", "radio", "label", "Kind", "sortNum", 2, "dataCode", "SYS.YES_NO",
                        "__status", "add"))));
        // Tests take index 0 as reason and index 1 as kind, so they rely on this query answering
        // the fields in that order.
        fields = ok(postForm("/lcp/dynamic/form/detail/query", "formId", formId)).getJSONArray("rows");
    }

    /**
     * Fails the test with the whole answer as its message when success is false, and returns the
     * answer so calls can chain on it.
     */
    private static JSONObject ok(JSONObject answer) {
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer;
    }

    @Test
    public void editPageRendersTheFormEditable() throws Exception {
        // the page reads the field rights of the apply node of the form's process, deployed on its own
        if (repositoryService.createProcessDefinitionQuery().processDefinitionKey(PROCESS).count() == 0) {
            // Deployed only when no definition with this key exists yet, so repeated runs do not
            // stack up new versions.
            repositoryService.createDeployment().name(PROCESS).addClasspathResource("dynamic/" + PROCESS + ".bpmn20.xml").deploy();
        }
        // a process belongs to one live form
        jdbc.update("UPDATE lcp_dynamic_form SET is_delete = 'Y' WHERE process_code = ?", PROCESS);
        // Drafted only after the soft delete above, so this form is the one live form of PROCESS.
        draft(PROCESS);
        // The page must mark itself editable and render an input for the reason field.
        String page = get("/dynamic/form/edit", "formId", formId);
        assertTrue(page, page.contains("data-edit=\"true\"") && page.contains("name=\"reason\""));
    }

    @Test
    public void twoNewFieldsOfOneNameAreRefused() throws Exception {
        // A process code unique to this run, so no other live form shares it and nothing needs to
        // be deployed.
        draft("p_" + code);
        // Both rows add the field memo in one batch; the whole submit must fail rather than keep
        // either row.
        assertFalse(postJson("/lcp/dynamic/form/detail/submit", Arrays.asList(
                row("formId", formId, "field", "memo", "type", "text", "label", "A", "sortNum", 3, "__status", "add"),
                row("formId", formId, "field", "memo", "type", "text", "label", "B", "sortNum", 4, "__status", "add"))).getBooleanValue("success"));
    }

    @Test
    public void removedFieldIsGoneFromTheFormOfItsProcess() throws Exception {
        draft("p_" + code);
        // Removes the reason field, the first row of fields, while the form is still a draft.
        ok(postJson("/lcp/dynamic/form/detail/remove", Collections.singletonList(fields.getJSONObject(0))));
        // Resubmitting with the draft's id and operation publish publishes it; the query by
        // process code then sees only what was published.
        ok(postJson("/lcp/dynamic/form/submit", Collections.singletonList(row("id", formId, "formCode", code, "title", "请假单",
                "processCode", "p_" + code, "operation", "publish", "status", "1"))));
        JSONArray published = ok(JSON.parseObject(get("/lcp/dynamic/form/detail/query/process/p_" + code))).getJSONArray("rows");
        assertEquals(1, published.size());
        assertEquals("kind", published.getJSONObject(0).getString("field"));
    }

    @Test
    public void associationAndLayoutAreQueriedAndRemoved() throws Exception {
        draft("p_" + code);
        String reasonId = fields.getJSONObject(0).getString("id");
        String kindId = fields.getJSONObject(1).getString("id");
        // Option Y of kind is linked to reason, the field it governs.
        ok(postJson("/lcp/dynamic/form/detail/association/submit", Collections.singletonList(row("formId", formId, "fieldId", kindId,
                "associationFieldId", reasonId, "itemValue", "Y", "__status", "add"))));
        // a field added later leaves the form's associations as they are
        ok(postJson("/lcp/dynamic/form/detail/submit", Collections.singletonList(row("formId", formId, "field", "note", "type", "text",
                "label", "Note", "sortNum", 3, "__status", "add"))));
        // Still exactly one association after the later field was added.
        JSONArray associations = ok(postForm("/lcp/dynamic/form/detail/association/query", "formId", formId)).getJSONArray("rows");
        assertEquals(1, associations.size());
        assertEquals("Y", associations.getJSONObject(0).getString("itemValue"));
        // The rows answered by the query are sent back as they are to remove them.
        ok(postJson("/lcp/dynamic/form/detail/association/remove", associations));
        assertEquals(0, ok(postForm("/lcp/dynamic/form/detail/association/query", "formId", formId)).getJSONArray("rows").size());

        ok(postJson("/lcp/dynamic/form/layout/submit", Collections.singletonList(row("formId", formId, "fieldId", reasonId,
                "lineNumber", 1, "columns", 6))));
        JSONArray layouts = ok(postForm("/lcp/dynamic/form/layout/query", "formId", formId)).getJSONArray("rows");
        assertEquals(1, layouts.size());
        ok(postJson("/lcp/dynamic/form/layout/remove", layouts));
        assertEquals(0, ok(postForm("/lcp/dynamic/form/layout/query", "formId", formId)).getJSONArray("rows").size());
    }
}
