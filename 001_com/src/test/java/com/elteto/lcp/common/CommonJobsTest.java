/*
 * Covers a spread of common routes, with each test signed in as admin and the restful token
 * switched on. They include city records with derived pinyin fields and their Excel import and
 * export, custom condition groups and their cache, page favourites, job records and the job name
 * list over scheduler tables, configuration reading, and pushes to open websocket sessions. They
 * also include copying an employee's roles, data permissions and function departments to
 * successors. Test rows carry a per-instance base-36 suffix from nanoTime, so repeated runs don't
 * collide and queries match only this run's rows. Most tests clean up through the remove routes,
 * and the scheduler rows are deleted by hand at the end of their test.
 */
package com.elteto.lcp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.common.cache.ConditionCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Cities, custom conditions, page favourites and job records, signed in through the CAS stand-in.
 */
public class CommonJobsTest extends AppTestBase {

    /**
     * Holds condition messages by group id; reload refreshes it from the stored groups before
     * values are read.
     */
    @Autowired
    private ConditionCache conditionCache;

    /**
     * Base-36 nanoTime suffix appended to every code and name a test creates.
     */
    private final String seq = Long.toString(System.nanoTime(), 36);

    /**
     * Runs before each test: sign-in comes first, then the switch to the restful token.
     */
    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
        useRestfulToken();
    }

    /**
     * Executes a raw request, fails unless the status is 200, and answers the body bytes so the
     * caller can parse them as JSON or a workbook.
     */
    private byte[] post(HttpPost post) throws Exception {
        HttpResponse response = http.execute(post);
        assertEquals(200, response.getStatusLine().getStatusCode());
        return EntityUtils.toByteArray(response.getEntity());
    }

    @Test
    public void citySubmitFillsPinyinAndQueryShowsGradeName() throws Exception {
        // The row carries a city name and grade 1 but no pinyin fields, so the submit has to
        // derive them.
        JSONObject saved = postJson("/lcp/city/submit", Collections.singletonList(row("__status", "add",
                "cityCode", "C" + seq, "cityName", "广州", "provinceName", "广东", "grade", "1", "hotCity", 1)));
        assertTrue(saved.getBooleanValue("success"));
        JSONObject city = postForm("/lcp/city/query", "cityCode", "C" + seq).getJSONArray("rows").getJSONObject(0);
        // Full pinyin, the first letter of each syllable, and the very first letter: guangzhou, gz
        // and g.
        assertEquals("guangzhou", city.getString("pinyin"));
        assertEquals("gz", city.getString("firstPinyin"));
        assertEquals("g", city.getString("firstLetter"));
        // gradeName is the display name looked up from grade code 1 when the city is queried.
        assertEquals("一线城市", city.getString("gradeName"));

        // Removal needs only the id.
        postJson("/lcp/city/remove", Collections.singletonList(row("id", city.getString("id"))));
        assertEquals(0, postForm("/lcp/city/query", "cityCode", "C" + seq).getJSONArray("rows").size());
    }

    @Test
    public void cityImportedFromSheetIsExportedAgain() throws Exception {
        ExcelWriter writer = ExcelUtil.getWriter(true);
        // A header row, then one data row: code, name, province, grade and hot-city flag.
        writer.writeRow(CollUtil.newArrayList("城市编码", "城市名称", "城市所属省份", "城市等级", "热门城市"));
        writer.writeRow(CollUtil.newArrayList("I" + seq, "杭州", "浙江", "2", 1));
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        writer.flush(sheet, true);
        writer.close();
        HttpPost upload = new HttpPost(BASE + "/lcp/city/excel/import");
        upload.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", sheet.toByteArray(),
                ContentType.APPLICATION_OCTET_STREAM, "cities.xlsx").build());
        // post has already checked for status 200, so success here reflects the import itself.
        JSONObject imported = JSON.parseObject(new String(post(upload), "UTF-8"));
        assertTrue(imported.toJSONString(), imported.getBooleanValue("success"));

        JSONObject city = postForm("/lcp/city/query", "cityCode", "I" + seq).getJSONArray("rows").getJSONObject(0);
        assertEquals("hangzhou", city.getString("pinyin"));
        ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(
                post(new HttpPost(BASE + "/lcp/city/excel/export?idArray=" + city.getString("id")))));
        List<List<Object>> rows = reader.read();
        assertEquals(2, rows.size());
        assertEquals("I" + seq, rows.get(1).get(0));
        assertEquals("杭州", rows.get(1).get(1));
    }

    @Test
    public void cityImportReportsRowsWithMissingFieldsOrUnknownGrade() throws Exception {
        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.writeRow(CollUtil.newArrayList("城市编码", "城市名称", "城市所属省份", "城市等级", "热门城市"));
        // A blank name and an unknown grade 9 on one row make the answer fail with two entries in
        // its rows, and the city isn't saved.
        writer.writeRow(CollUtil.newArrayList("E" + seq, "", "四川", "9", 0));
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        writer.flush(sheet, true);
        writer.close();
        HttpPost upload = new HttpPost(BASE + "/lcp/city/excel/import");
        upload.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", sheet.toByteArray(),
                ContentType.APPLICATION_OCTET_STREAM, "cities.xlsx").build());
        JSONObject imported = JSON.parseObject(new String(post(upload), "UTF-8"));
        assertFalse(imported.getBooleanValue("success"));
        assertEquals(2, imported.getJSONArray("rows").size());
        assertEquals(0, postForm("/lcp/city/query", "cityCode", "E" + seq).getJSONArray("rows").size());
    }

    @Test
    public void batchUpdatePinyinFillsStoredCitiesThatQueryAllLists() throws Exception {
        // Inserted straight into the table with no pinyin, so only the batch route can fill it in.
        jdbc.update("INSERT INTO lcp_city (city_code, city_name, grade) VALUES (?, '杭州', '2')", "P" + seq);
        assertTrue(JSON.parseObject(get("/lcp/city/batchUpdatePinyin")).getBooleanValue("success"));
        // queryAll answers stored cities by code, including those added outside the submit route.
        JSONArray all = JSON.parseObject(get("/lcp/city/queryAll", "cityCode", "P" + seq)).getJSONArray("rows");
        assertEquals("hangzhou", all.getJSONObject(0).getString("pinyin"));
        assertEquals("hz", all.getJSONObject(0).getString("firstPinyin"));
    }

    @Test
    public void jobRecordsAreQueriedAndRemoved() throws Exception {
        // __status add inserts the record.
        postJson("/lcp/job/record/submit", Collections.singletonList(row("__status", "add", "jobName", "r" + seq, "jobGroup", "g")));
        JSONObject record = postForm("/lcp/job/record/query", "jobName", "r" + seq).getJSONArray("rows").getJSONObject(0);
        assertEquals("g", record.getString("jobGroup"));
        postJson("/lcp/job/record/remove", Collections.singletonList(row("id", record.getString("id"))));
        assertEquals(0, postForm("/lcp/job/record/query", "jobName", "r" + seq).getJSONArray("rows").size());
    }

    @Test
    public void pageFavouritesAreQueriedAndRemovedInABatch() throws Exception {
        // Unlike the other submits, this route takes a single object rather than a list.
        postJson("/lcp/page/collection/submit", row("sysCode", "currentSystem", "pageName", "q" + seq, "pageUrl", "/q" + seq + ".html"));
        JSONObject mine = postForm("/lcp/page/collection/query", "pageName", "q" + seq).getJSONArray("rows").getJSONObject(0);
        assertEquals("/q" + seq + ".html", mine.getString("pageUrl"));
        postJson("/lcp/page/collection/remove", Collections.singletonList(row("id", mine.getString("id"))));
        assertEquals(0, postForm("/lcp/page/collection/query", "pageName", "q" + seq).getJSONArray("rows").size());
    }

    @Test
    public void customConditionsKeepOneFlaggedGroupAndReachTheCache() throws Exception {
        // Two group ids one apart, both taken from the same nanoTime value and both saved with
        // flag Y.
        long group1 = System.nanoTime();
        long group2 = group1 + 1;
        assertTrue(postJson("/lcp/common/saveShowMessage", row("groupId", group1, "conditionMessage", "a=1", "conditionFlag", "Y"))
                .getBooleanValue("success"));
        postJson("/lcp/common/saveShowMessage", row("groupId", group2, "conditionMessage", "b=2", "conditionFlag", "Y"));
        // Only one group stays flagged: saving group2 with flag Y clears the flag on group1.
        JSONArray flagged = postJson("/lcp/common/getFlagData", row("conditionFlag", "Y")).getJSONArray("rows");
        assertEquals(1, flagged.size());
        assertEquals(String.valueOf(group2), flagged.getJSONObject(0).getString("groupId"));

        String firstId = postForm("/lcp/common/query", "groupId", String.valueOf(group1)).getJSONArray("rows").getJSONObject(0).getString("id");
        // Flagging a row of group1 moves the single flag back from group2.
        postJson("/lcp/common/updateConditionFlag", row("id", firstId, "conditionFlag", "Y"));
        flagged = postJson("/lcp/common/getFlagData", row("conditionFlag", "Y")).getJSONArray("rows");
        assertEquals(String.valueOf(group1), flagged.getJSONObject(0).getString("groupId"));

        // reload runs before the read so the cache holds the saved groups; the key is the group id
        // as a string.
        conditionCache.reload();
        assertEquals("b=2", conditionCache.getValue(String.valueOf(group2)));
        // Removal by group id deletes that group's rows.
        postJson("/lcp/common/remove", row("groupId", group2));
        assertEquals(0, postForm("/lcp/common/query", "groupId", String.valueOf(group2)).getJSONArray("rows").size());
    }

    @Test
    public void pageFavouritesAreListedForTheSignedInUser() throws Exception {
        JSONObject saved = postJson("/lcp/page/collection/submit", row("sysCode", "currentSystem", "pageName", "p" + seq, "pageUrl", "/x.html"));
        assertTrue(saved.getBooleanValue("success"));
        // The submit answers the saved row, and its id drives the later calls.
        String id = saved.getJSONObject("row").getString("id");
        JSONObject mine = favourite(id);
        assertEquals("p" + seq, mine.getString("pageName"));
        // The favourite comes back with sysCode lcp although currentSystem was sent, and its
        // employee code matches the signed-in admin.
        assertEquals("lcp", mine.getString("sysCode"));
        assertEquals("admin", mine.getString("employeeCode"));
        // A submit that carries an id updates that favourite instead of adding a new one.
        assertTrue(postJson("/lcp/page/collection/submit", row("id", id, "sysCode", "currentSystem", "pageName", "r" + seq,
                "pageUrl", "/x.html")).getBooleanValue("success"));
        assertEquals("r" + seq, favourite(id).getString("pageName"));
        // This removal takes the id as a path segment, unlike the batch remove.
        postForm("/lcp/page/collection/remove/" + id);
        assertNull(favourite(id));
    }

    /** The signed-in user's favourite with the id, as /lcp/page/collection/list answers it. */
    private JSONObject favourite(String id) throws Exception {
        // Searches the signed-in user's list linearly by id and answers null when the favourite is
        // gone.
        JSONArray list = JSON.parseObject(get("/lcp/page/collection/list")).getJSONArray("rows");
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.getJSONObject(i).getString("id"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void jobNameListJoinsStoredAndScheduledJobs() throws Exception {
        // Creates the Quartz scheduler tables that the job name list reads.
        new QuartzTables(jdbc).create();
        String job = "job" + seq;
        // One job with its trigger and a simple trigger repeating every 60000 ms, all under
        // scheduler name t and group g.
        jdbc.update("INSERT INTO QRTZ_JOB_DETAILS (SCHED_NAME, JOB_NAME, JOB_GROUP, JOB_CLASS_NAME, IS_DURABLE, IS_NONCONCURRENT,"
                + " IS_UPDATE_DATA, REQUESTS_RECOVERY) VALUES ('t', ?, 'g', 'x.Job', '1', '0', '0', '0')", job);
        jdbc.update("INSERT INTO QRTZ_TRIGGERS (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP, JOB_NAME, JOB_GROUP, TRIGGER_STATE,"
                + " TRIGGER_TYPE, START_TIME) VALUES ('t', ?, 'g', ?, 'g', 'WAITING', 'SIMPLE', 0)", job, job);
        jdbc.update("INSERT INTO QRTZ_SIMPLE_TRIGGERS (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP, REPEAT_COUNT, REPEAT_INTERVAL,"
                + " TIMES_TRIGGERED) VALUES ('t', ?, 'g', -1, 60000, 0)", job);
        assertTrue(postJson("/lcp/job/record/submit", Collections.singletonList(row("__status", "add", "jobName", "stored" + seq,
                "jobGroup", "g", "repeatInterval", 5))).getBooleanValue("success"));

        // The list holds scheduled jobs and stored records together, so it is indexed by job name
        // for lookup.
        JSONArray names = JSON.parseObject(get("/lcp/job/record/job_name/list")).getJSONArray("rows");
        Map<String, JSONObject> byName = new HashMap<>();
        for (int i = 0; i < names.size(); i++) {
            byName.put(names.getJSONObject(i).getString("jobName"), names.getJSONObject(i));
        }
        // The trigger's 60000 ms answers as 60 (60000 / 1000), while the stored record's 5 comes
        // back unchanged.
        assertEquals(60L, (long) byName.get(job).getLong("repeatInterval"));
        assertEquals(5L, (long) byName.get("stored" + seq).getLong("repeatInterval"));
        // Deleted child first: simple trigger, then trigger, then job details.
        jdbc.update("DELETE FROM QRTZ_SIMPLE_TRIGGERS WHERE TRIGGER_NAME = ?", job);
        jdbc.update("DELETE FROM QRTZ_TRIGGERS WHERE TRIGGER_NAME = ?", job);
        jdbc.update("DELETE FROM QRTZ_JOB_DETAILS WHERE JOB_NAME = ?", job);
    }

    @Test
    public void apolloSettingsOfANamespaceAnswerWithThePrefixStripped() throws Exception {
        // Reads the application namespace; the row maps setting keys with the namespace's prefix
        // removed, so title is read directly.
        JSONObject settings = JSON.parseObject(get("/api/restful/apollo/config/application")).getJSONObject("row");
        assertEquals("lcp", settings.getString("title"));
    }

    @Test
    public void clusterPushReachesTheNamedUsersOpenSessions() throws Exception {
        // A mocked session with an id and a userName attribute, registered with the session
        // manager as if it had just connected.
        org.springframework.web.socket.WebSocketSession session = org.mockito.Mockito.mock(org.springframework.web.socket.WebSocketSession.class);
        org.mockito.Mockito.when(session.getId()).thenReturn("s" + seq);
        org.mockito.Mockito.when(session.getAttributes()).thenReturn(Collections.<String, Object>singletonMap("userName", "u" + seq));
        sessions.afterConnectionEstablished(session);
        // The push names the target user; commandMessage is the content delivered to that user's
        // sessions.
        assertTrue(postJson("/api/restful/websocket/cluster/sendMessage", Collections.singletonList(row("userName", "u" + seq,
                "commandMessage", row("action", "refresh")))).getBooleanValue("success"));
        org.mockito.ArgumentCaptor<org.springframework.web.socket.TextMessage> sent =
                org.mockito.ArgumentCaptor.forClass(org.springframework.web.socket.TextMessage.class);
        // Exactly one message reaches the one open session.
        org.mockito.Mockito.verify(session, org.mockito.Mockito.times(1)).sendMessage(sent.capture());
        JSONObject message = JSON.parseObject(sent.getValue().getPayload());
        assertEquals("refresh", message.getString("action"));
        // The session's id is added to the payload beside the command's own fields.
        assertEquals("s" + seq, message.getString("sessionId"));
    }

    /** The auth codes of one type of an employee's authority collection, "deptCode" extras after the function codes. */
    private List<String> auths(String empCode, String typeCode) throws Exception {
        // For every type other than the one asked for, list stays null and the inner loop is
        // skipped.
        JSONArray types = JSON.parseObject(get("/api/restful/common/user_auth_collection/get", "empCode", empCode)).getJSONObject("row").getJSONArray("authTypeList");
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            JSONArray list = typeCode.equals(types.getJSONObject(i).getString("typeCode")) ? types.getJSONObject(i).getJSONArray("userAuthList") : null;
            for (int j = 0; list != null && j < list.size(); j++) {
                // function_dept entries get '@' followed by the department code from extData, for
                // example F<seq>@D<seq>; other types answer the bare code.
                codes.add(list.getJSONObject(j).getString("authCode") + ("function_dept".equals(typeCode)
                        ? "@" + list.getJSONObject(j).getJSONObject("extData").getString("deptCode") : ""));
            }
        }
        return codes;
    }

    @Test
    public void aSuccessorGetsTheRolesDataPermissionsAndFunctionDeptsOfTheEmployee() throws Exception {
        // from is the employee whose authorities are copied; to and third are successors.
        String from = "a" + seq, to = "b" + seq, third = "c" + seq;
        for (String user : Arrays.asList(from, to, third)) {
            jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTIVE')", user, user);
        }
        jdbc.update("INSERT INTO sys_role (role_code, role_name, enable_flag) VALUES (?, 'r', 'Y')", "R" + seq);
        // Links from to the new role through its role_id.
        jdbc.update("INSERT INTO sys_user_role (employee_code, role_id) SELECT ?, role_id FROM sys_role WHERE role_code = ?", from, "R" + seq);
        jdbc.update("INSERT INTO lcp_authority_resource (group_code, auth_type, authority_resource_code, authority_resource_name)"
                + " VALUES (?, 'T', ?, 'res')", "G" + seq, "A" + seq);
        // Assigns every resource of group G<seq>, here just A<seq>, to from.
        jdbc.update("INSERT INTO lcp_resource_user (resource_id, resource_code, auth_type, group_code, user_name) SELECT"
                + " authority_resource_id, authority_resource_code, auth_type, group_code, ? FROM lcp_authority_resource WHERE group_code = ?", from, "G" + seq);
        jdbc.update("INSERT INTO lcp_wfl_fuction_dept (fuction_code, fuction_name, dept_code, dept_name) VALUES (?, 'f', ?, 'd')", "F" + seq, "D" + seq);
        // Puts from into the function department F<seq>/D<seq>.
        jdbc.update("INSERT INTO lcp_wfl_fuction_dept_emp (wfl_fuction_dept_id, emp_code) SELECT wfl_fuction_dept_id, ?"
                + " FROM lcp_wfl_fuction_dept WHERE dept_code = ?", from, "D" + seq);
        // What from holds per type: the role code, the resource code, and the function code joined
        // to the department code.
        List<List<String>> expected = Arrays.asList(Arrays.asList("R" + seq), Arrays.asList("A" + seq), Arrays.asList("F" + seq + "@D" + seq));

        // An HR_EMPLOYEE row gives the collection its empName.
        jdbc.update("INSERT INTO HR_EMPLOYEE (employee_code, name, enabled_flag) VALUES (?, ?, 'Y')", from, "Name" + seq);
        assertEquals("Name" + seq, JSON.parseObject(get("/api/restful/common/user_auth_collection/get", "empCode", from))
                .getJSONObject("row").getString("empName"));

        // copy_all gives the successor every entry of each type while from keeps its own, so both
        // read the same afterwards.
        assertTrue(postJson("/api/restful/common/user_auth_collection/copy_all", row("empCode", from, "successorCode", to)).getBooleanValue("success"));
        for (String user : Arrays.asList(from, to)) {
            assertEquals(expected, Arrays.asList(auths(user, "role"), auths(user, "data_auth"), auths(user, "function_dept")));
        }
        // the copied link is the role's as any other: in its export
        byte[] book = EntityUtils.toByteArray(http.execute(new HttpPost(BASE + "/sys/user_role/excel/export?roleCodeStr=R" + seq)).getEntity());
        // Row 1 of the user-role sheet is user name, employee code and role code. The first two
        // are both to, because each user was created with equal name and code.
        assertEquals(Arrays.asList(to, to, "R" + seq), ExcelUtil.getReader(new java.io.ByteArrayInputStream(book), "用户-角色").read().get(1));

        // copy: the listed entries only, each type to its own successor, and taken from the employee
        assertTrue(postJson("/api/restful/common/user_auth_collection/copy", row("empCode", from, "successorCode", third, "deleteCopyFromAuth", true,
                "authTypeList", Arrays.asList(row("typeCode", "role", "userAuthList", Arrays.asList(row("authCode", "R" + seq))),
                        row("typeCode", "data_auth", "successorCode", to, "userAuthList", Arrays.asList(row("authCode", "A" + seq)))))).getBooleanValue("success"));
        // The role goes to third, while data_auth names its own successor, to, so third gets no
        // data permission.
        assertEquals(Arrays.asList(Arrays.asList("R" + seq), Collections.emptyList()), Arrays.asList(auths(third, "role"), auths(third, "data_auth")));
        // deleteCopyFromAuth takes the copied role and resource away from from, while the function
        // department, which wasn't listed, stays.
        assertEquals(Arrays.asList(Collections.emptyList(), Collections.emptyList(), expected.get(2)),
                Arrays.asList(auths(from, "role"), auths(from, "data_auth"), auths(from, "function_dept")));
        // to holds A<seq> only once, so the second copy doesn't duplicate the row that copy_all
        // already gave.
        assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM lcp_resource_user WHERE user_name = ?", Integer.class, to));
    }

    /**
     * Session manager that the push test registers its mocked session with.
     */
    @Autowired
    private com.zennomex.hap.message.websocket.WebSocketSessionManager sessions;
}
