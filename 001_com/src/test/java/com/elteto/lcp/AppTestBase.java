/*
 * Base for end-to-end tests that boot the application on a fixed port and drive it over real HTTP
 * with one cookie-keeping client, while also reaching the engine and database directly through
 * injected beans. A test usually calls signIn first so later requests carry that user's session
 * cookie, and optionally useRestfulToken so /api/restful/ paths get a token header. It then uses
 * postJson, postForm, postPage or get, all of which funnel through text and send and fail the test
 * on any status other than the expected one. The await helpers poll because the app's effects land
 * asynchronously, while startProcess, startProcessAs and approve act on the engine without HTTP.
 * The cookie store, the client and the token are instance fields, and JUnit 4 makes a new instance
 * for each test method, so each test starts with no session.
 */
package com.elteto.lcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennomex.hap.activiti.dto.TaskActionRequestExt;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Runs the app on its real port with the stand-ins of stubs/hosts in the same JVM; {@link #signIn} goes through the
 * CAS stand-in as a browser would, and the helpers keep that session's cookie.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = LcpApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class AppTestBase {

    /**
     * Falls back to 8080 when the server.port system property is unset; it has to match the port
     * the DEFINED_PORT context binds, or every request goes elsewhere.
     */
    protected static final String BASE = "http://127.0.0.1:" + System.getProperty("server.port", "8080");

    static {
        // Static initialisation runs once per JVM however many subclasses run; a startup failure
        // is rethrown as IllegalStateException, so class initialisation fails and no test in the
        // subclass runs.
        try {
            hosts.Hosts.startAll();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tests use it both to seed rows before acting and to poll for rows the app writes.
     */
    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * Used only by useRestfulToken, to insert an API client row directly.
     */
    @Autowired
    private com.zennomex.hap.security.oauth.mapper.Oauth2ClientDetailsMapper clientDetailsMapper;

    @Autowired
    protected IActivitiService activitiService;

    @Autowired
    protected TaskService taskService;

    /**
     * Null until useRestfulToken runs; send attaches it only to paths under /api/restful/.
     */
    protected String restfulToken;

    /**
     * Shared by every request of this instance, which is how the session cookie set during signIn
     * carries over to later calls.
     */
    protected final BasicCookieStore cookies = new BasicCookieStore();
    /**
     * Redirects are disabled so signIn can read each 302's Location itself and send expects the
     * 302, not the page it leads to.
     */
    protected final CloseableHttpClient http = HttpClients.custom().setDefaultCookieStore(cookies).disableRedirectHandling().build();

    /** A map of the key, value pairs given, as the JSON body of a submit. */
    protected static Map<String, Object> row(Object... pairs) {
        // Pairs are read two at a time: an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a
        // repeated key keeps the later value. Example: row("a", 1, "b", 2) gives {a=1, b=2}.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The probe's first answer that is neither null nor false, asked every 100 ms for up to 30 s. */
    protected static <T> T await(Callable<T> probe) throws Exception {
        // 300 tries with a 100 ms sleep after each miss is about 30 s plus the probes' own time; a
        // Boolean true or any other non-null object ends the wait, so a probe may return a row, an
        // entity or a condition. An exception from the probe propagates at once without a retry.
        for (int i = 0; i < 300; i++) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not reached in 30 s");
    }

    /** The first row the query answers, once it answers one. */
    protected Map<String, Object> awaitRow(String sql, Object... args) throws Exception {
        // An empty result maps to null so await keeps polling; the args bind in order to the
        // query's ? markers.
        return await(() -> {
            List<Map<String, Object>> rows = jdbc.queryForList(sql, args);
            return rows.isEmpty() ? null : rows.get(0);
        });
    }

    /** A request as the employee, as the engine's callers pass it. */
    protected static IRequest as(String employeeCode) {
        // Only the employee code is set on an otherwise empty request.
        IRequest request = RequestHelper.newEmptyRequest();
        request.setEmployeeCode(employeeCode);
        return request;
    }

    /** Starts the process as admin with the business key and variables; the instance id. */
    protected String startProcess(String processKey, String businessKey, Map<String, Object> variables) {
        return startProcessAs("admin", processKey, businessKey, variables);
    }

    /** Starts the process as the employee with the business key and variables; the instance id. */
    protected String startProcessAs(String employeeCode, String processKey, String businessKey, Map<String, Object> variables) {
        ProcessInstanceCreateRequest create = new ProcessInstanceCreateRequest();
        create.setProcessDefinitionKey(processKey);
        create.setBusinessKey(businessKey);
        // Each map entry becomes a RestVariable with just a name and value; no type is set, so the
        // engine sees the Java value as given.
        List<RestVariable> list = new ArrayList<>();
        variables.forEach((name, value) -> {
            RestVariable variable = new RestVariable();
            variable.setName(name);
            variable.setValue(value);
            list.add(variable);
        });
        create.setVariables(list);
        // The employee's request is passed as the caller, and the instance id is read from the
        // returned object.
        return activitiService.startProcess(as(employeeCode), create).getId();
    }

    /** Approves the one open task of the instance as its assignee: "complete" with approveResult APPROVED. */
    protected void approve(String procInstId) throws Exception {
        // With no open task, task is null and the getAssignee call below throws
        // NullPointerException; with several, the Activiti query throws.
        Task task = taskService.createTaskQuery().processInstanceId(procInstId).singleResult();
        TaskActionRequestExt action = new TaskActionRequestExt();
        action.setAction("complete");
        RestVariable approved = new RestVariable();
        approved.setName("approveResult");
        approved.setValue("APPROVED");
        action.setVariables(Collections.singletonList(approved));
        // Acts as the task's assignee, so a candidate task has to be claimed first or the request
        // carries a null employee code.
        activitiService.executeTaskAction(as(task.getAssignee()), task.getId(), action, true);
    }

    /** Adds the row through {base}/submit, finds it by the key through {base}/query, removes it through {base}/remove. */
    protected void keptQueriedRemoved(String base, String key, Object... pairs) throws Exception {
        Map<String, Object> added = row(pairs);
        // The __status marker of add makes the submit insert the row.
        added.put("__status", "add");
        assertTrue(postJson(base + "/submit", Collections.singletonList(added)).getBooleanValue("success"));
        // The row is looked up by the form parameter named key, using the value that key had in
        // the submitted row, so that value should be unique; exactly one match is required.
        JSONArray found = postForm(base + "/query", key, String.valueOf(added.get(key))).getJSONArray("rows");
        assertEquals(base, 1, found.size());
        // The row exactly as the query returned it is sent back, so it carries whatever id the
        // server assigned.
        assertTrue(postJson(base + "/remove", Collections.singletonList(found.getJSONObject(0))).getBooleanValue("success"));
        assertEquals(base, 0, postForm(base + "/query", key, String.valueOf(added.get(key))).getJSONArray("rows").size());
    }

    /** Signs in as the user through the CAS stand-in: the app's redirect, the login form, the ticket. */
    protected void signIn(String userName) throws IOException {
        // Clears the previous user's cookies so this sign-in starts with no session.
        cookies.clear();
        // An unauthenticated GET of a protected page has to answer 302, whose Location is the CAS
        // login URL with a service parameter.
        String casLogin = send(new HttpGet(BASE + "/lcp/wfl/cc/query"), 302).getFirstHeader("Location").getValue();
        String service = casLogin.substring(casLogin.indexOf("service=") + 8);
        // Posts to the login URL without its query string; the service is decoded here because
        // UrlEncodedFormEntity encodes it again.
        HttpPost login = new HttpPost(casLogin.substring(0, casLogin.indexOf('?')));
        login.setEntity(new UrlEncodedFormEntity(Arrays.<NameValuePair>asList(new BasicNameValuePair("username", userName),
                new BasicNameValuePair("service", java.net.URLDecoder.decode(service, "UTF-8")))));
        // The login answers 302 to the service URL with a ticket; following it lets the app
        // validate the ticket and set its session cookie in the store.
        String ticketUrl = send(login, 302).getFirstHeader("Location").getValue();
        send(new HttpGet(ticketUrl), 302);
    }

    /** Registers an API client and takes a token from /api/public/lcp/restful/get_token for the /api/restful/** calls. */
    protected void useRestfulToken() throws IOException {
        com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails client = new com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails();
        // The nanoTime suffix keeps client ids distinct between calls and between runs against the
        // same database.
        client.setClientId("test-client-" + System.nanoTime());
        client.setClientSecret("test-secret");
        client.setRestfulFlag("Y");
        clientDetailsMapper.insertSelective(client);
        // The token is read from row.token of the JSON answer; the get_token path is under
        // /api/public/, so send never adds a token to this request.
        restfulToken = JSON.parseObject(get("/api/public/lcp/restful/get_token", "clientId", client.getClientId(),
                "clientSecret", "test-secret")).getJSONObject("row").getString("token");
    }

    /**
     * Serialises the body with fastjson, requires 200 and parses the answer as one JSON object.
     */
    protected JSONObject postJson(String path, Object body) throws IOException {
        HttpPost post = new HttpPost(BASE + path);
        post.setEntity(new StringEntity(JSON.toJSONString(body), ContentType.APPLICATION_JSON));
        return JSON.parseObject(text(post));
    }

    protected JSONObject postForm(String path, String... pairs) throws IOException {
        // Despite the POST, the pairs go in the query string and the body is empty.
        return JSON.parseObject(text(new HttpPost(BASE + path + query(pairs))));
    }

    /** The page a form posted with the pairs answers. */
    protected String postPage(String path, String... pairs) throws IOException {
        return text(new HttpPost(BASE + path + query(pairs)));
    }

    protected String get(String path, String... pairs) throws IOException {
        return text(new HttpGet(BASE + path + query(pairs)));
    }

    /**
     * Builds ?k1=v1&k2=v2 with the values URL-encoded as UTF-8 and the names left as given; no
     * pairs gives an empty string and an odd count throws. Example: query("a", "x y") gives
     * ?a=x+y.
     */
    private static String query(String... pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return sb.toString();
    }

    private String text(HttpRequestBase request) throws IOException {
        // Requires 200 and reads the body as UTF-8 text.
        return EntityUtils.toString(send(request, 200).getEntity(), StandardCharsets.UTF_8);
    }

    private HttpResponse send(HttpRequestBase request, int expected) throws IOException {
        // Matches the path only, so a query string does not affect whether the token header is
        // set.
        if (restfulToken != null && request.getURI().getPath().startsWith("/api/restful/")) {
            request.setHeader("token", restfulToken);
        }
        HttpResponse response = http.execute(request);
        int status = response.getStatusLine().getStatusCode();
        // Any other status fails the test with the request line and the response body, to show
        // what the app answered.
        if (status != expected) {
            throw new AssertionError(request + " answered " + status + ": "
                    + (response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity())));
        }
        // Non-200 bodies are drained here because no caller reads them; 200 bodies are left for
        // the caller to read.
        if (status != 200) {
            EntityUtils.consume(response.getEntity());
        }
        return response;
    }
}
