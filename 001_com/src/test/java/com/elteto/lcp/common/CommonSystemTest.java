package com.elteto.lcp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.common.controllers.CommonSystemController;
import com.elteto.lcp.common.service.ICommonSystemService;
import com.elteto.lcp.common.service.IPortalRestfulService;

import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The portal's account endpoints as the common system controller calls them. The portal address belongs to the
 * workflow's portal stand-in, so these tests point the three beans that read it at the Workbench stand-in, which
 * answers the same account routes, and put the addresses back afterwards.
 */
public class CommonSystemTest extends AppTestBase {

    private static final String WORKBENCH = "http://127.0.0.1:" + System.getProperty("hosts.workbench.port", "9006");

    @Autowired
    private CommonSystemController controller;
    @Autowired
    private ICommonSystemService service;
    @Autowired
    private IPortalRestfulService portalRestful;

    private final String seq = Long.toString(System.nanoTime(), 36);
    private Object[] kept;

    @Before
    public void portalOnTheWorkbenchStandIn() throws Exception {
        Object[] targets = {AopTestUtils.getUltimateTargetObject(controller), AopTestUtils.getUltimateTargetObject(service),
                AopTestUtils.getUltimateTargetObject(portalRestful)};
        kept = new Object[] {ReflectionTestUtils.getField(targets[0], "address"), ReflectionTestUtils.getField(targets[1], "address"),
                ReflectionTestUtils.getField(targets[2], "tokenUrl")};
        ReflectionTestUtils.setField(targets[0], "address", WORKBENCH);
        ReflectionTestUtils.setField(targets[1], "address", WORKBENCH);
        ReflectionTestUtils.setField(targets[2], "tokenUrl", WORKBENCH + "/api/public/lcp/restful/get_token");
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTIVE')", "p" + seq, "p" + seq);
        signIn("p" + seq);
    }

    @After
    public void portalBack() throws Exception {
        Object[] targets = {AopTestUtils.getUltimateTargetObject(controller), AopTestUtils.getUltimateTargetObject(service),
                AopTestUtils.getUltimateTargetObject(portalRestful)};
        ReflectionTestUtils.setField(targets[0], "address", kept[0]);
        ReflectionTestUtils.setField(targets[1], "address", kept[1]);
        ReflectionTestUtils.setField(targets[2], "tokenUrl", kept[2]);
    }

    @Test
    public void portalPasswordUpdateNeedsTheCurrentPasswordThePortalKeeps() throws Exception {
        assertEquals(WORKBENCH, get("/commonSystem/getPortalAddress"));
        JSONObject updated = postForm("/commonSystem/portalUpdatePassword", "oldPwd", "first", "newPwd", "Second1", "newPwdAgain", "Second1");
        assertTrue(updated.toJSONString(), updated.getBooleanValue("success"));
        JSONObject refused = postForm("/commonSystem/portalUpdatePassword", "oldPwd", "first", "newPwd", "Third1", "newPwdAgain", "Third1");
        assertFalse(refused.getBooleanValue("success"));
        assertEquals("当前密码不正确", refused.getString("message"));
        JSONArray sent = JSON.parseArray(EntityUtils.toString(http.execute(
                new HttpGet(WORKBENCH + "/records?path=/api/restful/sys/user/password/update")).getEntity(), "UTF-8"));
        assertEquals("p" + seq, sent.getJSONObject(sent.size() - 1).getString("userName"));
    }

    @Test
    public void portalResetChangesTheLocalPasswordOnlyWhenThePortalAgrees() throws Exception {
        HttpPost reset = new HttpPost(BASE + "/commonSystem/portalResetPassword?oldPwd=x&newPwd=Reset1a&newPwdAgain=Reset1a");
        HttpResponse response = http.execute(reset);
        assertEquals(EntityUtils.toString(response.getEntity()), 302, response.getStatusLine().getStatusCode());
        assertEquals(BASE + "/", response.getFirstHeader("Location").getValue());
        String stored = jdbc.queryForObject("SELECT password_encrypted FROM sys_user WHERE user_name = ?", String.class, "p" + seq);
        assertNotEquals(null, stored);
        assertEquals("N", jdbc.queryForObject("SELECT first_login FROM sys_user WHERE user_name = ?", String.class, "p" + seq));
    }

    @Test
    public void portalLoginConfigAnswersWhatThePortalHolds() throws Exception {
        HttpPost config = new HttpPost(WORKBENCH + "/loginConfig");
        config.setEntity(new StringEntity(JSON.toJSONString(Collections.singletonMap("LOGIN_TITLE_" + seq, "t" + seq)), ContentType.APPLICATION_JSON));
        http.execute(config).close();
        JSONArray rows = JSON.parseObject(get("/commonSystem/portalLoginConfig")).getJSONArray("rows");
        boolean found = false;
        for (int i = 0; i < rows.size(); i++) {
            found |= ("LOGIN_TITLE_" + seq).equals(rows.getJSONObject(i).getString("configCode"))
                    && ("t" + seq).equals(rows.getJSONObject(i).getString("configValue"));
        }
        assertTrue(found);
    }
}
