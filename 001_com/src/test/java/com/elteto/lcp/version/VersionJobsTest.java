package com.elteto.lcp.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.springframework.util.StreamUtils;

/**
 * The version history of version.json, the record of its run at start with the scripts it ran, and a script
 * downloaded, signed in as admin.
 */
public class VersionJobsTest extends AppTestBase {

    @Test
    public void historyRunRecordAndItsScriptAreShown() throws Exception {
        signIn("admin");
        JSONObject newest = JSON.parseObject(get("/lcp/version/history/query")).getJSONArray("rows").getJSONObject(0);
        assertEquals("1.0.0", newest.getString("version"));
        String script = newest.getJSONArray("sqlPathList").getString(0);

        JSONObject record = postForm("/lcp/version/record/query", "version", "1.0.0").getJSONArray("rows").getJSONObject(0);
        JSONObject detail = postForm("/lcp/version/record/detail/query", "versionRecordId", record.getString("id"))
                .getJSONArray("rows").getJSONObject(0);
        assertEquals(script, detail.getString("script"));
        assertEquals(1, detail.getIntValue("result"));

        HttpPost download = new HttpPost(BASE + "/lcp/version/file/download?excel=&script=" + script);
        assertArrayEquals(StreamUtils.copyToByteArray(getClass().getResourceAsStream("/db/migration/" + script)),
                EntityUtils.toByteArray(http.execute(download).getEntity()));
    }
}
