/*
 * Checks the data-permission interceptor by calling an annotated test mapper directly, in-process,
 * with a mocked session, alongside the HTTP routes that create and assign permission resources.
 * Signed in as admin, only admin's own row of the mapper's three is visible. Once a resource with
 * condition n = 3 is assigned, the result widens to two rows, and unchecking the assignment
 * narrows it again. Other tests cover a call with no session, the token gate on the restful
 * version route and the version row written at start. The mocked request is bound to the thread,
 * so tearDown must reset it as well as delete the probe_group rows.
 */
package com.elteto.lcp.auth;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.auth.dto.AuthorityResource;
import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.auth.mapper.AuthProbeMapper;
import com.elteto.lcp.auth.sqlsource.ExtensionSqlUtil;
import com.elteto.lcp.version.dto.VersionRecord;
import com.elteto.lcp.version.mapper.VersionRecordMapper;
import com.github.pagehelper.Page;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Test;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Data permissions through the MyBatis interceptor, the API token gate and the version run at start.
 */
public class DataPermissionTest extends AppTestBase {

    @Autowired
    private AuthProbeMapper probeMapper;
    @Autowired
    private VersionRecordMapper versionRecordMapper;

    @After
    public void tearDown() {
        // Without this reset, the mocked session would carry over into the next test run on the
        // same thread.
        RequestContextHolder.resetRequestAttributes();
        jdbc.update("DELETE FROM lcp_resource_user WHERE group_code = 'probe_group'");
        jdbc.update("DELETE FROM lcp_authority_resource WHERE group_code = 'probe_group'");
    }

    @Test
    public void resourceSubmittedAndAssignedWidensOwnRows() throws Exception {
        signIn("admin");
        AuthorityResource resource = new AuthorityResource();
        // __status add makes the submit insert the row.
        resource.set__status("add");
        resource.setGroupCode("probe_group");
        resource.setAuthType("SQL");
        resource.setAuthorityResourceCode("PROBE_N3");
        resource.setAuthorityResourceName("n3");
        resource.setAuthorityResourceSql("n = 3");
        assertEquals(Boolean.TRUE, postJson("/lcp/authority/resource/submit", Collections.singletonList(resource)).getBoolean("success"));
        // queryAll filters by the query-string parameter; the JSON body is empty.
        JSONObject found = postJson("/lcp/authority/resource/queryAll?authorityResourceCode=PROBE_N3", new Object());
        Long id = found.getJSONArray("rows").getJSONObject(0).getLong("authorityResourceId");

        // The mapper call below doesn't go through HTTP, so the session it sees comes from the
        // mocked request bound here.
        signedInAs("admin");
        // Before any assignment, only admin's own row (n = 1) is visible.
        assertEquals(1, probeMapper.queryList().size());

        ResourceUser assignment = new ResourceUser();
        assignment.setResourceId(id);
        assignment.setResourceCode("PROBE_N3");
        assignment.setGroupCode("probe_group");
        assignment.setAuthType("SQL");
        assignment.setUserName("admin");
        assignment.setChecked("true");
        assertEquals(Boolean.TRUE, postJson("/lcp/resource/user/submit", Collections.singletonList(assignment)).getBoolean("success"));
        // A user with no assignment in the group still lists the resource as unused.
        assertEquals(1, postJson("/lcp/resource/user/queryNoUsedSource?userName=nobody&groupCode=probe_group", new Object()).getJSONArray("rows").size());

        // Page 1 of size 1 is requested. The total counts both visible rows (n = 1 and n = 3),
        // while the page itself holds one.
        ExtensionSqlUtil.startPage(1, 1);
        List<Map<String, Object>> page = probeMapper.queryList();
        assertEquals(2, ((Page<?>) page).getTotal());
        assertEquals(1, page.size());
        // the page stays for ResponseData.setRows, which takes its total and clears it
        assertEquals(2, ExtensionSqlUtil.getLocalPage().getTotal());
        // Once the page is cleared, the next query runs unpaged and returns both rows.
        ExtensionSqlUtil.clearLocalPage();
        assertEquals(2, probeMapper.queryList().size());

        // unchecked, the assignment goes
        assignment.setChecked("false");
        assertEquals(Boolean.TRUE, postJson("/lcp/resource/user/submit", Collections.singletonList(assignment)).getBoolean("success"));
        assertEquals(1, probeMapper.queryList().size());
    }

    @Test
    public void noSessionNoRows() {
        // No session is bound here, so the interceptor throws. MyBatis wraps that exception, which
        // is why the assertion looks at the root cause.
        try {
            probeMapper.queryList();
            fail("rows without a session");
        } catch (MyBatisSystemException e) {
            assertEquals(AuthException.class, e.getRootCause().getClass());
            assertEquals("此查询为权限数据，必须是拥有员工和用户属性的账号登录才可以查询！", e.getRootCause().getMessage());
        }
    }

    @Test
    public void restfulApiNeedsIssuedToken() throws Exception {
        HttpGet latest = new HttpGet(BASE + "/api/restful/lcp/version/latest");
        // Without a token the route answers 401. reset releases the connection before the same
        // request is sent again.
        assertEquals(401, http.execute(latest).getStatusLine().getStatusCode());
        latest.reset();
        useRestfulToken();
        String body = get("/api/restful/lcp/version/latest");
        assertEquals(body, "1.0.0", JSONObject.parseObject(body).getJSONObject("row").getString("version"));
    }

    @Test
    public void newestVersionRecordedOnceAtStart() {
        VersionRecord condition = new VersionRecord();
        condition.setVersion("1.0.0");
        // Exactly one record exists for 1.0.0, so the start-up run doesn't add a duplicate.
        assertEquals(1, versionRecordMapper.select(condition).size());
    }

    /**
     * Binds a mock request whose session carries both userName and employeeCode. noSessionNoRows
     * shows that the mapper refuses to run when no session is bound.
     */
    private void signedInAs(String userName) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.getSession().setAttribute("userName", userName);
        request.getSession().setAttribute("employeeCode", userName);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }
}
