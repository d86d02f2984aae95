/*
 * Drives the API gateway end to end as the admin. Each test registers a server with one interface
 * through the submit endpoint and calls it under a mapping prefix. It then checks one of these:
 * the forwarded and wrapped reply, the invoke record and its retry, the signature refusal, the
 * RabbitMQ copy, or admin query, export, import and removal. register and iface build the server
 * JSON, and server looks a server up by code. Codes, URLs and routing keys carry a per-instance
 * suffix so they are unlikely to clash with rows from other tests or runs.
 */
package com.zennomex.hap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.amqp.core.AnonymousQueue;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * The gateway: servers registered through the admin, calls forwarded to the business-system stand-in, logged and
 * retried, signed servers refusing unsigned calls.
 */
public class GatewayTest extends AppTestBase {

    /**
     * Address every registered server forwards to; the port comes from the hosts.business.port
     * system property and defaults to 9005.
     */
    private static final String DOMAIN = "http://127.0.0.1:" + System.getProperty("hosts.business.port", "9005");

    /**
     * Used in the RabbitMQ test to declare a throwaway queue, bind it and read from it.
     */
    @Autowired
    private ConnectionFactory connectionFactory;

    /**
     * Topic exchange the gateway publishes to; the RabbitMQ test binds its own queue to it.
     */
    @Value("${rabbit.mq.exchange}")
    private String exchange;

    /**
     * Base-36 nanoTime. JUnit 4 creates a new instance for each test method, so every test gets
     * its own value.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    /**
     * Runs before each test; the published-path calls below go through a newly created client
     * instead, which does not share this sign-in.
     */
    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
    }

    /**
     * Submits one new server (__status add) with the single given interface and returns its code,
     * which also serves as its name and mapping URL. The code is s + suffix + lower-cased type +
     * prefix length, so one test can register under several prefixes: REST under /api/rest gives
     * s<suffix>rest9, and SOAP under /api/pub/soap gives s<suffix>soap13. Every server gets
     * HmacSHA256 with key k1. With digesterType null the other tests' unsigned calls are accepted.
     * Fails the test unless the submit answers success.
     */
    private String register(String prefix, String type, String digesterType, Map<String, Object> iface) throws Exception {
        String url = "s" + suffix + type.toLowerCase() + prefix.length();
        JSONObject server = new JSONObject();
        server.fluentPut("__status", "add").fluentPut("code", url).fluentPut("name", url).fluentPut("serviceType", type)
                .fluentPut("mappingPrefix", prefix).fluentPut("mappingUrl", url).fluentPut("domainUrl", DOMAIN)
                .fluentPut("enableFlag", "Y").fluentPut("digesterType", digesterType).fluentPut("digester", "HmacSHA256")
                .fluentPut("digesterKey", "k1").fluentPut("apiInterfaces", Collections.singletonList(iface));
        JSONObject saved = postJson("/sys/gateway/server/submit", Collections.singletonList(server));
        assertTrue(saved.toJSONString(), saved.getBooleanValue("success"));
        return url;
    }

    /**
     * Builds interface i1, mapped to the given business URL, enabled, with detail logging and
     * reply wrapping on. more is read as key/value pairs that add or override fields, so it needs
     * an even length and String keys.
     */
    private static JSONObject iface(String url, Object... more) {
        JSONObject iface = new JSONObject().fluentPut("code", "i1").fluentPut("mappingUrl", "i1").fluentPut("interfaceUrl", url)
                .fluentPut("enableFlag", "Y").fluentPut("invokeRecordDetails", "Y").fluentPut("wrapResponse", "Y");
        for (int i = 0; i < more.length; i += 2) {
            iface.put((String) more[i], more[i + 1]);
        }
        return iface;
    }

    /**
     * Posts JSON through /api/rest and expects the wrapped reply in rows[0] to echo the item and
     * to report this as call 1 to that business URL. The retry later must report call 2.
     */
    @Test
    public void restCallIsForwardedWrappedLoggedAndRetried() throws Exception {
        String server = register("/api/rest", "REST", null, iface("/rest/orders" + suffix, "requestMethod", "POST"));
        JSONObject answer = postJson("/api/rest/" + server + "/i1", new JSONObject().fluentPut("item", "pen"));
        JSONObject reply = answer.getJSONArray("rows").getJSONObject(0);
        assertEquals("pen", reply.getJSONObject("received").getString("item"));
        assertEquals(1, reply.getIntValue("count"));

        // The invoke record and its detail row are joined by record_id and found by the gateway
        // URL that was called; the logged request body must be the JSON that was sent.
        Map<String, Object> record = awaitRow("SELECT r.record_id, r.response_status, d.api_request_body_parameter FROM sys_api_invoke_record r"
                + " JOIN sys_api_invoke_record_details d ON d.record_id = r.record_id WHERE r.api_url = ?", "/api/rest/" + server + "/i1");
        assertEquals("success", record.get("response_status"));
        assertEquals("pen", JSON.parseObject((String) record.get("api_request_body_parameter")).getString("item"));

        // bodies read by other requests (on the threads that may serve the retry) stay out of the retry's record
        for (int i = 0; i < 30; i++) {
            postJson("/sys/gateway/server/getById", new JSONObject().fluentPut("code", "other" + suffix));
        }
        // The retry answers the business reply as a JSON string in rows[0], not as an object,
        // hence the extra parse; count 2 shows the business side was called again.
        JSONObject retried = postJson("/lcp/gateway/retry/" + record.get("record_id"), null);
        assertEquals(2, JSON.parseObject(retried.getJSONArray("rows").getString(0)).getIntValue("count"));
        // The original record's status must become re_success once it has been retried.
        awaitRow("SELECT 1 FROM sys_api_invoke_record WHERE record_id = ? AND response_status = 're_success'", record.get("record_id"));
        // The retry is logged under its own URL, and its detail row must hold no request body even
        // after the 30 unrelated posts above.
        Map<String, Object> retry = awaitRow("SELECT d.api_request_body_parameter FROM sys_api_invoke_record r JOIN sys_api_invoke_record_details d"
                + " ON d.record_id = r.record_id WHERE r.api_url = ?", "/lcp/gateway/retry/" + record.get("record_id"));
        assertEquals(null, retry.get("api_request_body_parameter"));
    }

    /** Signed in under /api/soap; under /api/pub/soap an outside caller without a session. */
    @Test
    public void retryOfAnUnknownRecordAnswersTheError() throws Exception {
        // Long.MAX_VALUE serves as an id no record has; the retry endpoint must answer an envelope
        // with success false.
        assertFalse(postJson("/lcp/gateway/retry/" + Long.MAX_VALUE, null).getBooleanValue("success"));
    }

    /**
     * The same SOAP envelope goes through a signed-in prefix and a published one. Each must answer
     * 200 with the echoed text. The interface URLs include the prefix length, so the two servers
     * forward to different business URLs.
     */
    @Test
    public void soapEnvelopeIsForwardedAndPublishedWithoutSignIn() throws Exception {
        try (CloseableHttpClient outside = HttpClients.createDefault()) {
            for (String prefix : new String[] {"/api/soap", "/api/pub/soap"}) {
                String server = register(prefix, "SOAP", null, iface("/soap/echo" + suffix + prefix.length()));
                HttpPost post = new HttpPost(BASE + prefix + "/" + server + "/i1");
                post.setEntity(new StringEntity("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<Ping><text>hello</text></Ping></soap:Body></soap:Envelope>", ContentType.TEXT_XML));
                // Only the /api/pub prefix is called through the outside client, which was created
                // without signing in.
                try (CloseableHttpResponse response = (prefix.startsWith("/api/pub") ? outside : http).execute(post)) {
                    String body = EntityUtils.toString(response.getEntity());
                    assertEquals(body, 200, response.getStatusLine().getStatusCode());
                    assertTrue(body, body.contains("<echo>hello</echo>"));
                }
            }
        }
    }

    /**
     * With digesterType IN, a body sent with no signature must get HTTP 401 and an envelope whose
     * success is the string false, carrying the gateway's signature-failure message.
     */
    @Test
    public void signedServerRefusesUnsignedCall() throws Exception {
        String server = register("/api/rest", "REST", "IN", iface("/rest/signed" + suffix));
        HttpPost post = new HttpPost(BASE + "/api/rest/" + server + "/i1");
        post.setEntity(new StringEntity("{\"a\":1}", ContentType.APPLICATION_JSON));
        try (CloseableHttpResponse response = http.execute(post)) {
            assertEquals(401, response.getStatusLine().getStatusCode());
            JSONObject refused = JSON.parseObject(EntityUtils.toString(response.getEntity()));
            assertEquals("false", refused.getString("success"));
            assertEquals("请求的内容签名校验失败！", refused.getString("message"));
        }
    }

    /**
     * Binds an anonymous queue to the gateway's exchange under a unique routing key. It then
     * registers an interface with that routing key and a message key, and expects the call to
     * publish a message whose key is the message key and whose data holds the posted body.
     */
    @Test
    public void interfaceWithRoutingKeyGoesOutOnRabbitMq() throws Exception {
        String routingKey = "lcp.gw." + suffix;
        Queue queue = new AnonymousQueue();
        RabbitAdmin admin = new RabbitAdmin(connectionFactory);
        admin.declareQueue(queue);
        admin.declareBinding(BindingBuilder.bind(queue).to(new TopicExchange(exchange)).with(routingKey));
        String server = register("/api/rest", "REST", null, iface("/rest/mq" + suffix, "mqRoutingKey", routingKey, "mqMsgKey", "k" + suffix));
        postJson("/api/rest/" + server + "/i1", new JSONObject().fluentPut("n", 1));
        // Waits up to 10 seconds for one message on the queue.
        Message message = new RabbitTemplate(connectionFactory).receive(queue.getName(), 10000);
        String body = new String(message.getBody(), java.nio.charset.StandardCharsets.UTF_8);
        JSONObject sent = JSON.parseObject(body);
        assertEquals(body, "k" + suffix, sent.getString("key"));
        // Backslashes are dropped so the check matches whether data holds the body as an object or
        // as escaped JSON text.
        assertTrue(body, sent.getString("data").replace("\\", "").contains("\"n\":1"));
        admin.deleteQueue(queue.getName());
    }

    /**
     * Looks a server up by code through the query endpoint and returns its first row, or null when
     * nothing matches; the removal checks rely on that null.
     */
    private JSONObject server(String code) throws Exception {
        com.alibaba.fastjson.JSONArray rows = postForm("/api/sys/gateway/server/query", "code", code).getJSONArray("rows");
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }

    @Test
    public void adminQueriesExportsImportsAndRemovesServers() throws Exception {
        // Reads the new server back by the serverId the query returned and checks that its
        // interface list carries the registered URL.
        String code = register("/api/rest", "REST", null, iface("/rest/admin" + suffix));
        JSONObject byId = postJson("/sys/gateway/server/getById", new JSONObject().fluentPut("serverId", server(code).get("serverId")))
                .getJSONArray("rows").getJSONObject(0);
        assertEquals("/rest/admin" + suffix, byId.getJSONArray("apiInterfaces").getJSONObject(0).getString("interfaceUrl"));

        // the export, with its server code changed, imported back as a second server
        byte[] xlsx = EntityUtils.toByteArray(http.execute(new HttpPost(BASE + "/sys/gateway/server/export?code=" + code)).getEntity());
        // Both sheets of the export are copied into a new workbook. In every row, header included,
        // a first cell equal to the server code becomes code + x, and all other cells are copied
        // unchanged.
        ExcelWriter writer = ExcelUtil.getWriter(true);
        for (int sheet = 0; sheet < 2; sheet++) {
            ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(xlsx), sheet);
            if (sheet == 1) {
                // ExcelWriter starts on its default first sheet; before copying the second sheet
                // it switches to a new sheet with that name.
                writer.setSheet("接口列表");
            }
            for (List<Object> row : reader.read()) {
                row.set(0, code.equals(row.get(0)) ? code + "x" : row.get(0));
                writer.writeRow(row);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.flush(bytes, true);
        HttpPost upload = new HttpPost(BASE + "/sys/gateway/server/import");
        upload.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", bytes.toByteArray(), ContentType.APPLICATION_OCTET_STREAM, "s.xlsx").build());
        assertTrue(JSON.parseObject(EntityUtils.toString(http.execute(upload).getEntity())).getBooleanValue("success"));
        JSONObject imported = server(code + "x");
        // The mapping URL is not in the first column, so the imported copy keeps the original code
        // as its mapping URL.
        assertEquals(code, imported.getString("mappingUrl"));

        // the JSON import: a POST of JSON, on the same path as the Excel one
        assertTrue(postJson("/sys/gateway/server/import", new JSONObject().fluentPut("code", code + "j").fluentPut("name", "json")
                .fluentPut("mappingUrl", code + "j").fluentPut("apiInterfaces", Collections.singletonList(iface("/rest/json"))))
                .getBooleanValue("success"));
        JSONObject json = server(code + "j");
        // The JSON import must have saved exactly the one interface it was given.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM sys_api_interface WHERE server_id = ?", Integer.class, json.get("serverId")).intValue());

        // All three servers go in one remove call; afterwards neither looked-up code is found, and
        // the JSON server's interface rows are gone as well.
        postJson("/sys/gateway/server/remove", java.util.Arrays.asList(server(code), imported, json));
        assertEquals(null, server(code));
        assertEquals(null, server(code + "x"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM sys_api_interface WHERE server_id = ?", Integer.class, json.get("serverId")).intValue());
    }

    /**
     * A server under /api/pub must answer a client that has no session. The same client asking for
     * the admin query path must get HTTP 302, which is visible only because redirects are not
     * followed.
     */
    @Test
    public void publishedPathsAnswerOutsideCallersWithoutSignIn() throws Exception {
        String server = register("/api/pub", "REST", null, iface("/rest/pub" + suffix, "requestMethod", "POST"));
        try (CloseableHttpClient outside = HttpClients.custom().disableRedirectHandling().build()) {
            HttpPost post = new HttpPost(BASE + "/api/pub/" + server + "/i1");
            post.setEntity(new StringEntity("{\"item\":\"cup\"}", ContentType.APPLICATION_JSON));
            try (CloseableHttpResponse response = outside.execute(post)) {
                JSONObject answer = JSON.parseObject(EntityUtils.toString(response.getEntity()));
                assertEquals("cup", answer.getJSONArray("rows").getJSONObject(0).getJSONObject("received").getString("item"));
            }
            try (CloseableHttpResponse response = outside.execute(new HttpGet(BASE + "/api/sys/gateway/server/query"))) {
                assertEquals(302, response.getStatusLine().getStatusCode());
            }
        }
    }
}
