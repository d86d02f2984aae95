/*
 * Runs the association file routes against each storage back end by switching the service's
 * fileServerType field through reflection; @After resets it to fastdfs. Uploads go to the restful
 * upload route with the token, all other calls use the admin session. jobs performs the whole
 * cycle for one storage type: uploads, a refused .exe, listing, image and download checks, a zip
 * of several ids, the view and edit URLs, then a physical remove. The other tests cover a logical
 * delete, a remove tried by a different user, and numbering of equal names inside the zip.
 */
package com.elteto.lcp.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.upload.service.IAssociationFileService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The file jobs on each storage in turn (file.server.type fastdfs, then baiduyunpan): upload one file, then two, a
 * refused type, list by association, show the image, download each and both as a zip, view and edit URLs, delete.
 */
public class AssociationFileTest extends AppTestBase {

    @Autowired
    private IAssociationFileService service;

    /**
     * New for each test instance, so list() sees only what that test uploaded.
     */
    private final String association = UUID.randomUUID().toString();
    /**
     * A real PNG, so the image route's answer can be decoded.
     */
    private final byte[] png = png();
    private final byte[] text = "quarterly figures\n".getBytes(StandardCharsets.UTF_8);
    /**
     * Raw bytes compared byte for byte after each round trip.
     */
    private final byte[] docx = {80, 75, 3, 4, 1, 2, 3};

    /**
     * Both are needed: uploads send the restful token, every other route relies on the session.
     */
    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
        useRestfulToken();
    }

    @After
    public void backToDefault() {
        // A test that switches storage leaves the service bean changed; resetting here keeps later
        // tests on fastdfs.
        storage("fastdfs");
    }

    private void storage(String type) {
        // getTargetObject unwraps any proxy so the field is set on the real service instance.
        ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(service), "fileServerType", type);
    }

    @Test
    public void filesOnFastDfs() throws Exception {
        jobs("fastdfs");
    }

    @Test
    public void filesOnTheNetdisk() throws Exception {
        jobs("baiduyunpan");
    }

    @Test
    public void logicalDeleteKeepsTheStoredFile() throws Exception {
        // attribute3 of an upload answer row is the uploadId used by every later call.
        String id = upload(200, "keep.txt", text).getJSONObject(0).getString("attribute3");
        // isLogic=true removes the row from the query, yet the download still serves the stored
        // bytes.
        assertTrue(postJson("/fs/association/file/remove?isLogic=true", Collections.singletonList(row(id))).getBoolean("success"));
        assertEquals(0, list().size());
        assertArrayEquals(text, bytes("/fs/association/file/downLoad?uploadId=" + id));
    }

    @Test
    public void anotherUserCannotDeleteTheFile() throws Exception {
        String id = upload(200, "mine.txt", text).getJSONObject(0).getString("attribute3");
        String other = "f" + System.nanoTime();
        // A bare active user, unique per run, who uploaded nothing.
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTIVE')", other, other);
        signIn(other);
        // Neither the logical nor the physical remove succeeds for this user; the file stays
        // listed and downloadable.
        assertFalse(postJson("/fs/association/file/remove?isLogic=true", Collections.singletonList(row(id))).getBoolean("success"));
        assertFalse(postJson("/fs/association/file/remove", Collections.singletonList(row(id))).getBoolean("success"));
        assertEquals(1, list().size());
        assertArrayEquals(text, bytes("/fs/association/file/downLoad?uploadId=" + id));
    }

    @Test
    public void zipNumbersFilesOfTheSameName() throws Exception {
        // Two files named a.txt in one request, each with different bytes.
        JSONArray same = upload(200, "a.txt", text, "a.txt", docx);
        Map<String, byte[]> zip = unzip(bytes("/fs/association/file/downLoad?uploadId="
                + same.getJSONObject(0).getString("attribute3") + "," + same.getJSONObject(1).getString("attribute3")));
        assertArrayEquals(text, zip.get("a.txt"));
        // In the zip the second entry gets " (1)" before the extension: a.txt becomes a (1).txt.
        assertArrayEquals(docx, zip.get("a (1).txt"));
    }

    private void jobs(String type) throws Exception {
        storage(type);
        // One file first, then two in one request, whose answer rows follow request order.
        String photo = upload(200, "photo.png", png).getJSONObject(0).getString("attribute3");
        JSONArray two = upload(200, "report.txt", text, "memo.docx", docx);
        String report = two.getJSONObject(0).getString("attribute3");
        String memo = two.getJSONObject(1).getString("attribute3");
        assertEquals(2, two.size());

        // Posted without upload(), which would assert success; the refusal message must name the
        // file.
        JSONObject refused = JSON.parseObject(EntityUtils.toString(post(multipart("run.exe", new byte[]{1})).getEntity(), "UTF-8"));
        assertFalse(refused.getBoolean("success"));
        assertTrue(refused.getString("message"), refused.getString("message").contains("run.exe"));

        JSONArray listed = list();
        assertEquals(3, listed.size());
        Map<String, JSONObject> byId = new HashMap<>();
        // Indexed by uploadId, so no list order is assumed.
        listed.forEach(o -> byId.put(((JSONObject) o).getString("uploadId"), (JSONObject) o));
        assertEquals("images", byId.get(photo).getString("fileType"));
        assertEquals("report.txt", byId.get(report).getString("oldFileName"));

        // With showDownloadUrl=true the image route returns the stored bytes unchanged; without it
        // the answer only has to decode as an image.
        assertArrayEquals(png, bytes("/fs/association/file/showImage?showDownloadUrl=true&uploadId=" + photo));
        assertNotNull(ImageIO.read(new ByteArrayInputStream(bytes("/fs/association/file/showImage?uploadId=" + photo))));
        assertArrayEquals(png, bytes("/fs/association/file/downLoad?uploadId=" + photo));
        assertArrayEquals(text, bytes("/fs/association/file/downLoad?uploadId=" + report));
        // A new client with no cookies: the public download route serves the file without a
        // session.
        HttpResponse anonymous = HttpClients.createDefault().execute(new HttpGet(BASE + "/api/public/fs/association/file/downLoad?uploadId=" + memo));
        assertArrayEquals(docx, EntityUtils.toByteArray(anonymous.getEntity()));
        // Comma-separated ids download as one zip whose entries are named by the original file
        // names.
        Map<String, byte[]> zip = unzip(bytes("/fs/association/file/downLoad?uploadId=" + photo + "," + report));
        assertArrayEquals(png, zip.get("photo.png"));
        assertArrayEquals(text, zip.get("report.txt"));

        String view = JSON.parseObject(get("/fs/association/file/viewUrl", "uploadId", report)).getJSONArray("rows").getString(0);
        assertTrue(view, view.contains("/onlinePreview?url="));
        String edit = JSON.parseObject(get("/fs/association/file/editUrl", "uploadId", memo)).getJSONArray("rows").getString(0);
        // Only fastdfs rows give a direct storage URL, attribute1 joined to downloadUrl by a
        // slash; for the netdisk it stays null.
        String stored = "fastdfs".equals(type) ? byId.get(report).getString("attribute1") + "/" + byId.get(report).getString("downloadUrl") : null;
        if (stored != null) {
            // On fastdfs the edit URL is empty and the file is fetched straight from storage; on
            // the netdisk the edit URL itself serves the bytes.
            assertEquals("", edit);
            assertArrayEquals(text, EntityUtils.toByteArray(HttpClients.createDefault().execute(new HttpGet(stored)).getEntity()));
        } else {
            assertArrayEquals(docx, EntityUtils.toByteArray(HttpClients.createDefault().execute(new HttpGet(edit)).getEntity()));
        }

        assertTrue(postJson("/fs/association/file/remove", java.util.Arrays.asList(row(photo), row(report), row(memo))).getBoolean("success"));
        assertEquals(0, list().size());
        if (stored != null) {
            // After the physical remove the storage answers 404 as well, not only the listing.
            assertEquals(404, HttpClients.createDefault().execute(new HttpGet(stored)).getStatusLine().getStatusCode());
        }
    }

    private static Map<String, Object> row(String uploadId) {
        return Collections.singletonMap("uploadId", uploadId);
    }

    private JSONArray list() throws IOException {
        return JSON.parseObject(get("/fs/association/file/query", "associationTableId", association)).getJSONArray("rows");
    }

    /**
     * Takes files as name/bytes pairs: files[0] name, files[1] bytes, files[2] name and so on;
     * each pair becomes a part named file after the two text parts.
     */
    private MultipartEntityBuilder multipart(Object... files) {
        MultipartEntityBuilder b = MultipartEntityBuilder.create().addTextBody("associationTableId", association)
                .addTextBody("tableUploadType", "contract");
        for (int i = 0; i < files.length; i += 2) {
            b.addBinaryBody("file", (byte[]) files[i + 1], ContentType.APPLICATION_OCTET_STREAM, (String) files[i]);
        }
        return b;
    }

    private HttpResponse post(MultipartEntityBuilder body) throws IOException {
        HttpPost post = new HttpPost(BASE + "/api/restful/association/file/uploadFiles");
        post.setHeader("token", restfulToken);
        post.setEntity(body.build());
        return http.execute(post);
    }

    /**
     * Checks status and success before returning the rows, with the whole JSON as the failure
     * message.
     */
    private JSONArray upload(int status, Object... files) throws IOException {
        HttpResponse res = post(multipart(files));
        JSONObject json = JSON.parseObject(EntityUtils.toString(res.getEntity(), "UTF-8"));
        assertEquals(status, res.getStatusLine().getStatusCode());
        assertTrue(json.toJSONString(), json.getBoolean("success"));
        return json.getJSONArray("rows");
    }

    /**
     * Any status but 200 fails the test, so an error page is never compared as file content.
     */
    private byte[] bytes(String path) throws IOException {
        HttpResponse res = http.execute(new HttpGet(BASE + path));
        assertEquals(200, res.getStatusLine().getStatusCode());
        return EntityUtils.toByteArray(res.getEntity());
    }

    /**
     * Reads each entry fully into memory under its name; a repeated name would keep only the last
     * entry.
     */
    private static Map<String, byte[]> unzip(byte[] data) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the current entry, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                entries.put(e.getName(), out.toByteArray());
            }
        }
        return entries;
    }

    /**
     * A 400 by 200 RGB image with one red pixel at (10,10); writing to memory raises no I/O error
     * in practice, so IOException is rethrown unchecked.
     */
    private static byte[] png() {
        try {
            BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
            image.setRGB(10, 10, 0xff0000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
