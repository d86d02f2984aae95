/*
 * Drives the audit routes end to end over HTTP. Two text files are uploaded with the audit flag
 * under one association id and one relation id, the first is then removed, and the audit head,
 * line, data and relation queries are read back and checked. The per-instance association and
 * relation fields link every upload and query in the test, so each run matches only its own audit
 * rows. The helpers send the restful token and the signed-in session, so they must run after
 * signIn and useRestfulToken at the start of the test.
 */
package com.elteto.lcp.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.upload.dto.AssociationFile;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/**
 * Files uploaded for audit and deleted are audited by the app (the audit interceptor on AssociationFile), and the audit
 * routes read the heads, lines, data and relations back.
 */
public class AuditExplainTest extends AppTestBase {

    /**
     * Audit rows are keyed by this class name, and each audit query below passes it as className.
     */
    private static final String FILE = AssociationFile.class.getName();

    /**
     * Fresh for each test instance, so uploads from earlier runs don't share this association.
     */
    private final String association = UUID.randomUUID().toString();
    /**
     * nanoTime serves as a numeric relation id; the assertions compare it with getLongValue, so it
     * has to stay a long.
     */
    private final long relation = System.nanoTime();

    /** Uploads a text file marked for audit with the relation and explanation; its upload id. */
    private String upload(String name) throws Exception {
        HttpPost post = new HttpPost(BASE + "/api/restful/association/file/uploadFiles");
        post.setHeader("token", restfulToken);
        // Only the explanation part is given a UTF-8 text content type, so its non-ASCII text
        // arrives intact; the other text parts are plain ASCII.
        post.setEntity(MultipartEntityBuilder.create().addTextBody("associationTableId", association).addTextBody("tableUploadType", "contract")
                .addTextBody("isAudit", "true").addTextBody("relationId", String.valueOf(relation))
                .addTextBody("manualExplain", "合同附件", ContentType.create("text/plain", StandardCharsets.UTF_8))
                .addBinaryBody("file", ("contract " + name).getBytes(StandardCharsets.UTF_8), ContentType.APPLICATION_OCTET_STREAM, name).build());
        // The answer's rows hold the saved file records. The first row's attribute3 is taken as
        // the upload id, which heads and the remove call then use as the audit base key.
        JSONObject answer = JSON.parseObject(EntityUtils.toString(http.execute(post).getEntity(), StandardCharsets.UTF_8));
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getJSONArray("rows").getJSONObject(0).getString("attribute3");
    }

    /**
     * Audit heads of one upload, matched by class and base key. The test reads index 0 as the
     * newest head, so it relies on the route's order.
     */
    private JSONArray heads(String uploadId) throws Exception {
        return postForm("/lcp/audit/head/query", "className", FILE, "baseKey", uploadId).getJSONArray("rows");
    }

    @Test
    public void auditedUploadsAndTheirDeleteAreAuditedAndReadBack() throws Exception {
        signIn("admin");
        useRestfulToken();
        String first = upload("a.txt");
        String second = upload("b.txt");
        // Removing the first file with its own explanation adds a DELETE head for it. That is why
        // first has two heads afterwards and second has only one.
        assertTrue(postJson("/fs/association/file/remove", Arrays.asList(row("uploadId", first, "relationId", relation,
                "manualExplain", "删除合同附件"))).getBooleanValue("success"));

        JSONArray firstHeads = heads(first);
        // Newest first: the delete head comes before the insert head and carries version number 2.
        assertEquals("DELETE,INSERT", firstHeads.getJSONObject(0).getString("auditTransactionType") + ","
                + firstHeads.getJSONObject(1).getString("auditTransactionType"));
        assertEquals(2, firstHeads.getJSONObject(0).getIntValue("auditVersionNumber"));
        assertEquals("删除合同附件", firstHeads.getJSONObject(0).getString("manualExplain"));
        assertEquals("admin", firstHeads.getJSONObject(0).getString("userName"));
        JSONObject inserted = heads(second).getJSONObject(0);
        assertEquals("INSERT", inserted.getString("auditTransactionType"));
        // releationId is spelled as the route answers it.
        assertEquals(relation, inserted.getLongValue("releationId"));
        assertEquals("合同附件", inserted.getString("manualExplain"));

        // The lines of the insert head hold one entry per audited field; the file-name field is
        // picked by its field name rather than by position.
        JSONArray lines = JSON.parseObject(get("/lcp/audit/line/query", "className", FILE, "headId", inserted.getString("headId")))
                .getJSONArray("rows");
        JSONObject name = lines.stream().map(JSONObject.class::cast).filter(l -> "oldFileName".equals(l.getString("auditFieldName")))
                .findFirst().get();
        assertEquals("文件名", name.getString("auditColumn"));
        assertEquals("b.txt", name.getString("updateAfter"));
        // data/show on the delete head answers the row as it stood when deleted, including the
        // upload type sent at upload time.
        JSONObject deleted = JSON.parseObject(get("/lcp/audit/data/show", "className", FILE, "headId",
                firstHeads.getJSONObject(0).getString("headId"))).getJSONObject("row");
        assertEquals("a.txt", deleted.getString("oldFileName"));
        assertEquals("contract", deleted.getString("tableUploadType"));

        // the relation: its three heads, and the relation found from the files' ids
        JSONArray related = postForm("/lcp/audit/relation/head/query", "className", FILE, "releationId", String.valueOf(relation))
                .getJSONArray("rows");
        // Three heads share the relation id: two inserts and one delete.
        assertEquals(3, related.size());
        assertEquals("附件", related.getJSONObject(0).getString("auditTableType"));
        // Several ids go in one parameter, joined with ';'.
        JSONArray relations = postForm("/lcp/audit/relation/query", "className", FILE, "ids", first + ";" + second).getJSONArray("rows");
        assertEquals(relation, relations.getJSONObject(0).getLongValue("releationId"));
    }
}
