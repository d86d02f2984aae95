package com.elteto.lcp.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.elteto.lcp.AppTestBase;

import java.util.Collections;

import org.junit.Test;

/**
 * The subsystems of a business menu found by the menu's code, with the subsystem's own name, signed in as admin.
 */
public class BusinessMenuSystemJobsTest extends AppTestBase {

    @Test
    public void systemsOfAMenuAreFoundByItsCode() throws Exception {
        signIn("admin");
        String seq = Long.toString(System.nanoTime(), 36);
        jdbc.update("INSERT INTO lcp_system_integration (system_code, system_name, enabled_flag) VALUES (?, ?, 'Y')", "S" + seq, "系统" + seq);
        assertTrue(postJson("/lcp/business/menu/system/submit", Collections.singletonList(row("__status", "add",
                "businessMenuCode", "M" + seq, "systemCode", "S" + seq, "sortNum", 1))).getBooleanValue("success"));
        JSONArray rows = postForm("/lcp/business/menu/system/queryByCode", "businessMenuCode", "M" + seq).getJSONArray("rows");
        assertEquals(1, rows.size());
        assertEquals("系统" + seq, rows.getJSONObject(0).getString("systemName"));
    }
}
