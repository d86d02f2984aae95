/*
 * Checks that a model's node copy rules export to Excel only for nodes the model still has, and
 * that removing the model's configuration clears them. It saves a bare model for the two-step
 * process key, adds one rule for deptApprove and one for goneNode as admin, then reads the
 * exported workbook back and removes the configuration.
 */
package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;

import cn.hutool.poi.excel.ExcelUtil;
import com.elteto.lcp.AppTestBase;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.Model;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Workflow node configuration of a model: Excel export (only nodes the model still has) and removal.
 */
public class WflConfigTest extends AppTestBase {

    @Autowired
    private RepositoryService repositoryService;

    /**
     * Adds one rule that sends copies of the node to admin; the answer is not checked.
     */
    private void cc(String modelId, String nodeId) throws Exception {
        Map<String, Object> row = new HashMap<>();
        row.put("__status", "add");
        row.put("modelId", modelId);
        row.put("nodeId", nodeId);
        row.put("nodeName", nodeId);
        row.put("ccType", "APPOINTED_EMPLOYEE");
        row.put("ccReceiverCode", "admin");
        postJson("/lcp/wfl/cc/submit", Collections.singletonList(row));
    }

    @Test
    public void exportKeepsExistingNodesAndRemoveDropsTheConfig() throws Exception {
        Model model = repositoryService.newModel();
        model.setKey("lcp_two_step_approval");
        model.setName("两级审批");
        repositoryService.saveModel(model);
        signIn("admin");
        cc(model.getId(), "deptApprove");
        cc(model.getId(), "goneNode");

        // Uses the raw client because the answer is a binary workbook, not text.
        byte[] xlsx = EntityUtils.toByteArray(http.execute(
                new HttpPost(BASE + "/lcp/wfl/config/excel/export?idArray=" + model.getId())).getEntity());
        List<List<Object>> rows = ExcelUtil.getReader(new ByteArrayInputStream(xlsx), 0).read();
        // A header row plus one data row, so the goneNode rule is left out.
        assertEquals(2, rows.size());
        // The first two columns are the process key and the node id.
        assertEquals(Arrays.asList("lcp_two_step_approval", "deptApprove"), rows.get(1).subList(0, 2));

        // Afterwards, querying the copy rules of the model returns none.
        postForm("/lcp/wfl/config/remove/" + model.getId());
        assertEquals(0, postForm("/lcp/wfl/cc/query", "modelId", model.getId()).getJSONArray("rows").size());
    }
}
