/*
 * Checks the version pages and the script runner VersionResolve. The first test reads the newest
 * history entry, its run record and detail, and downloads the first script to compare with the
 * classpath copy. The second writes a version.json and three scripts into a temporary folder, puts
 * that folder ahead of the application resources through the thread's context class loader, runs
 * resolve, and checks the result recorded for the failing script and the one after it.
 */
package com.elteto.lcp.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.version.components.VersionResolve;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StreamUtils;

/**
 * The version history of version.json, the record of its run at start with the scripts it ran, and a script
 * downloaded, signed in as admin.
 */
public class VersionJobsTest extends AppTestBase {

    @Autowired
    private VersionResolve versionResolve;

    @Test
    public void historyRunRecordAndItsScriptAreShown() throws Exception {
        signIn("admin");
        // Row 0 is taken as the newest version, expected to be 1.0.0.
        JSONObject newest = JSON.parseObject(get("/lcp/version/history/query")).getJSONArray("rows").getJSONObject(0);
        assertEquals("1.0.0", newest.getString("version"));
        String script = newest.getJSONArray("sqlPathList").getString(0);

        JSONObject record = postForm("/lcp/version/record/query", "version", "1.0.0").getJSONArray("rows").getJSONObject(0);
        JSONObject detail = postForm("/lcp/version/record/detail/query", "versionRecordId", record.getString("id"))
                .getJSONArray("rows").getJSONObject(0);
        assertEquals(script, detail.getString("script"));
        // The script of 1.0.0 that ran at start is recorded with result 1.
        assertEquals(1, detail.getIntValue("result"));

        // excel is sent empty and script names the file; the body must equal the resource under
        // /db/migration byte for byte.
        HttpPost download = new HttpPost(BASE + "/lcp/version/file/download?excel=&script=" + script);
        assertArrayEquals(StreamUtils.copyToByteArray(getClass().getResourceAsStream("/db/migration/" + script)),
                EntityUtils.toByteArray(http.execute(download).getEntity()));
    }

    @Test
    public void aFailedScriptCancelsTheScriptsAfterIt() throws Exception {
        // Base-36 nanoTime keeps version, file and table names unique per run and usable inside
        // SQL identifiers.
        String s = Long.toString(System.nanoTime(), 36);
        Path dir = Files.createTempDirectory("version");
        Files.createDirectories(dir.resolve("db/migration"));
        Files.write(dir.resolve("version.json"), ("[{\"version\":\"9." + s + "\",\"sqlPathList\":[\"V9_" + s + "_1.sql\",\"V9_" + s
                + "_2.sql\",\"V9_" + s + "_3.sql\"],\"excelPathList\":[]}]").getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("db/migration/V9_" + s + "_1.sql"), ("CREATE TABLE v1_" + s + " (id INT);").getBytes(StandardCharsets.UTF_8));
        // Inserts into a table that does not exist, so the second script fails.
        Files.write(dir.resolve("db/migration/V9_" + s + "_2.sql"), ("INSERT INTO missing_" + s + " VALUES (1);").getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("db/migration/V9_" + s + "_3.sql"), ("CREATE TABLE v3_" + s + " (id INT);").getBytes(StandardCharsets.UTF_8));
        ClassLoader app = Thread.currentThread().getContextClassLoader();
        // the folder's files come before the app's own version.json
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{dir.toUri().toURL()}, app) {
            @Override
            public URL getResource(String name) {
                // findResource looks only in the temporary folder; falling back to the parent
                // keeps every other resource resolvable.
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        });
        try {
            versionResolve.resolve();
        } finally {
            // Restored in finally, so a failing resolve cannot leave the test thread on the
            // temporary loader.
            Thread.currentThread().setContextClassLoader(app);
        }
        // Result 2 for the failed script, 3 for the one after it, whose table is absent, so it
        // never ran.
        assertEquals(2, (int) jdbc.queryForObject("SELECT result FROM lcp_version_record_detail WHERE script = ?", Integer.class, "V9_" + s + "_2.sql"));
        assertEquals(3, (int) jdbc.queryForObject("SELECT result FROM lcp_version_record_detail WHERE script = ?", Integer.class, "V9_" + s + "_3.sql"));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ?", Integer.class, "v3_" + s));
    }
}
