/*
 * Tests the RabbitMQ receiving path end to end. Each test publishes JSON envelopes holding key,
 * sourceSystem, optionType, sendTime and data to the configured exchange with routing key
 * fsl.lcp.lcp, then checks the lcp_mq_record rows and the tables the handlers write. publish sends
 * one message and blocks until the count of receive records grows, so each later message in a test
 * is published only after the earlier one is recorded. The per-instance suffix s makes every code
 * unique, and LIKE queries on serialize_data use it to pick out this run's records. Database
 * access, waiting, sign-in and HTTP calls come from the inherited AppTestBase helpers.
 */
package com.elteto.lcp.mq;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.cache.impl.HrOrgUnitCache;
import com.elteto.lcp.mq.listener.RabbitMqReceiver;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.mq.service.MqHandleService;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.system.service.ICodeService;
import com.zennomex.hap.security.PasswordManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Messages published to the project's exchange reach RabbitMqReceiver, which hands them to the handler beans by key
 * and leaves an MqRecord row for each.
 */
public class RabbitMqReceiverTest extends AppTestBase {

    @Autowired
    private ConnectionFactory connectionFactory;
    @Autowired
    private ICodeService codeService;
    @Autowired
    private HrOrgUnitCache<HrOrgUnit> orgUnitCache;
    @Autowired
    private com.zennomex.hap.cache.impl.SysCodeCache codeCache;
    @Autowired
    private PasswordManager passwordManager;
    @Autowired
    private RabbitMqReceiver receiver;
    @Autowired
    private RabbitMqProducer producer;
    @Autowired
    private ConfigurableApplicationContext context;
    @Value("${rabbit.mq.exchange}")
    private String exchange;

    /**
     * Base-36, upper-cased form of the nanosecond clock, appended to every code and name so rows
     * left by earlier runs never match; JUnit 4 builds a new instance per test method, so each
     * test gets its own value.
     */
    private final String s = Long.toString(System.nanoTime(), 36).toUpperCase();

    /**
     * Builds the envelope as a plain map so data can be any JSON value (a map, a nested map or a
     * bare string), and sends it as fastjson-serialized UTF-8 bytes with empty MessageProperties
     * through a fresh RabbitTemplate.
     */
    private void publish(String key, String source, String optionType, Object data) {
        Map<String, Object> vo = new HashMap<>();
        vo.put("key", key);
        vo.put("sourceSystem", source);
        vo.put("optionType", optionType);
        vo.put("sendTime", "2024-01-02 03:04:05");
        vo.put("data", data);
        // one message at a time: sends on different channels keep no order at the broker, and the feed depends on it
        int received = count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_type = 'rabbit_mq_receive'");
        new RabbitTemplate(connectionFactory).send(exchange, "fsl.lcp.lcp", new Message(JSON.toJSONString(vo).getBytes(StandardCharsets.UTF_8), new MessageProperties()));
        try {
            await(() -> count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_type = 'rabbit_mq_receive'") > received);
        } catch (Exception e) {
            // Wraps the checked exception from await because publish declares none.
            throw new IllegalStateException(e);
        }
    }

    /** An MDM row: the fields the handler reads as lists of {code} are given so. */
    private static Map<String, Object> mdm(Object... pairs) {
        // Pairs alternate key and value, so an odd count fails with an index error on the last
        // key.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            // A String value under a key matching this pattern becomes a one-element list of
            // {code: value}. For example, ("datatype", "0") becomes datatype=[{"code":"0"}], while
            // ("name", "x") stays "x". Non-string values, like the sex list, pass through
            // unchanged.
            map.put((String) pairs[i], v instanceof String && ((String) pairs[i]).matches("pk_.*|datatype|postseries|depttype|deptlevel|busitype|principal|charger|host|parent_id")
                    ? Collections.singletonList(Collections.singletonMap("code", v)) : v);
        }
        // Set after the loop, so a caller that wants a sealed row changes it on the returned map,
        // as the test below does.
        map.put("mdm_seal", 0);
        return map;
    }

    /**
     * COUNT(*) always yields exactly one row, so queryForObject here never meets an empty result.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    public void masterDataFeedMakesCompaniesUnitsPositionsEmployeesAndCodes() throws Exception {
        // A default role, expected later (through sys_user_role) to be given to the employee the
        // feed creates.
        jdbc.update("INSERT INTO sys_role (role_code, default_flag, enable_flag) VALUES (?, 'Y', 'Y')", "R" + s);
        publish("dict_enum", "mdm", "ADD_UPDATE", mdm("enumeration_code", "T" + s, "code", "v", "name", "value v", "mdm_code", "MT" + s, "parent_id", ""));
        // Same list as the entry above but with mdm_seal 1; the assertion further down expects
        // only "v" in list T+s, so this sealed value must not become a code value.
        Map<String, Object> sealed = mdm("enumeration_code", "T" + s, "code", "w", "name", "value w", "mdm_code", "MW" + s, "parent_id", "");
        sealed.put("mdm_seal", 1);
        publish("dict_enum", "mdm", "ADD_UPDATE", sealed);
        publish("dict_enumtype", "mdm", "ADD_UPDATE", mdm("enumeration_code", "T" + s, "name", "List " + s, "mdm_code", "ML" + s));
        // Creates the MDM_DATATYPE_RANGE list with values 0 and 1. The org messages below use
        // datatype 0 (kept) and 9 (dropped) against it.
        publish("dict_enumtype", "mdm", "ADD_UPDATE", mdm("enumeration_code", "MDM_DATATYPE_RANGE", "name", "MDM data range", "mdm_code", "MDMRANGE"));
        for (String v : Arrays.asList("0", "1")) {
            publish("dict_enum", "mdm", "ADD_UPDATE", mdm("enumeration_code", "MDM_DATATYPE_RANGE", "code", v, "name", "range " + v,
                    "mdm_code", "MDMRANGE-" + v, "parent_id", ""));
        }
        publish("hr_org", "mdm", "ADD_UPDATE", mdm("code", "C" + s, "name", "Company " + s, "shortname", "", "mdm_code", "MC" + s,
                "pk_org", "C" + s, "pk_fatherorg", "", "datatype", "0"));
        // Datatype 9 is outside the range list, so no fnd_company row with attribute15 MX+s may
        // appear.
        publish("hr_org", "mdm", "ADD_UPDATE", mdm("code", "X" + s, "name", "Out of range", "mdm_code", "MX" + s,
                "pk_org", "X" + s, "pk_fatherorg", "", "datatype", "9"));
        publish("hr_dept", "mdm", "ADD_UPDATE", mdm("code", "D" + s, "name", "Dept " + s, "mdm_code", "MD" + s, "pk_org", "C" + s,
                "pk_fatherorg", "", "datatype", "1", "principal", "", "charger", "", "busitype", "", "depttype", "1",
                "deptlevel", "1", "host", ""));
        publish("hr_post", "mdm", "ADD_UPDATE", mdm("code", "P" + s, "name", "Post " + s, "mdm_code", "MP" + s, "pk_org", "C" + s,
                "pk_dept", "D" + s, "postseries", "", "datatype", "0"));
        // sex is already a list of {name} maps, so mdm passes it through as is.
        publish("hr_personnel", "mdm", "ADD_UPDATE", mdm("code", "E" + s, "name", "Emp " + s, "mdm_code", "ME" + s, "pk_org", "C" + s,
                "datatype", "0", "birthdate", "1990-05-01", "sex", Collections.singletonList(Collections.singletonMap("name", "女"))));
        // Job row linking employee E+s to post P+s and dept D+s; it is published after the post
        // and person it refers to.
        publish("hr_psnjob", "mdm", "ADD_UPDATE", mdm("code", "E" + s, "name", "Emp " + s, "mdm_code", "MJ" + s, "ismainjob", "Y",
                "pk_post", "P" + s, "pk_dept", "D" + s, "pk_dept0", "C" + s, "pk_dept1", "D" + s, "postseries", "", "poststat", "Y",
                "datatype", "0"));
        // Same mdm_code as the first personnel message, so it renames the existing employee rather
        // than adding one.
        publish("hr_personnel", "mdm", "ADD_UPDATE", mdm("code", "E" + s, "name", "Emp renamed " + s, "mdm_code", "ME" + s,
                "pk_org", "C" + s, "datatype", "0", "endflag", "N"));

        // The last publish already waited for its record. This checks that exactly one receive
        // record holds the new name.
        await(() -> count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_type = 'rabbit_mq_receive' AND serialize_data LIKE ?",
                "%Emp renamed " + s + "%") == 1);
        await(() -> count("SELECT COUNT(*) FROM sys_user_role WHERE employee_code = ? AND role_code = ?", "E" + s, "R" + s) >= 1);
        // Turns the role back off as a default once the assignment has been seen.
        jdbc.update("UPDATE sys_role SET default_flag = 'N' WHERE role_code = ?", "R" + s);
        assertEquals(new java.util.HashSet<>(Arrays.asList("0", "1")), new java.util.HashSet<>(codeService.getCodeValueList(null, "MDM_DATATYPE_RANGE")));
        assertEquals(Collections.singletonList("v"), codeService.getCodeValueList(null, "T" + s));
        assertEquals("Company " + s, jdbc.queryForObject("SELECT company_short_name FROM fnd_company WHERE attribute15 = ?", String.class, "MC" + s));
        assertEquals(0, count("SELECT COUNT(*) FROM fnd_company WHERE attribute15 = ?", "MX" + s));
        assertEquals("C" + s, orgUnitCache.getValue("D" + s).getCompanyCodes());
        assertEquals("D" + s, jdbc.queryForObject("SELECT unit_code FROM hr_org_position WHERE attribute15 = ?", String.class, "MP" + s));

        signIn("admin");
        JSONObject person = postForm("/lcp/dd/group/queryPerson", "employeeCode", "E" + s).getJSONArray("rows").getJSONObject(0);
        assertEquals("Emp renamed " + s, person.getString("employeeName"));
        // The person query reports the dept code D+s in companyCode, not the company C+s.
        assertEquals("D" + s, person.getString("companyCode"));
        // Ten records contain s: the three list messages for T+s, the two hr_org messages, and
        // dept, post, personnel, job and the rename. The four MDM_DATATYPE_RANGE messages hold no
        // s. Every one of the ten must have no exception reason and carry this exchange and
        // routing key.
        assertEquals(10, count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_type = 'rabbit_mq_receive' AND serialize_data LIKE ?"
                + " AND exception_reason IS NULL AND exchange = ? AND routing_key = 'fsl.lcp.lcp'", "%" + s + "%", exchange));
    }

    @Test
    public void unitsOfTheDefaultRangeAreKeptWhileNoRangeListExists() throws Exception {
        // the data range list is absent (the feed test above makes one)
        jdbc.update("DELETE FROM sys_code_value_b WHERE code_id IN (SELECT code_id FROM sys_code_b WHERE code = 'MDM_DATATYPE_RANGE')");
        // Values go first, then the list, then the cached copy, so no stale MDM_DATATYPE_RANGE
        // list is served to the handlers below.
        jdbc.update("DELETE FROM sys_code_b WHERE code = 'MDM_DATATYPE_RANGE'");
        codeCache.remove("MDM_DATATYPE_RANGE");
        publish("hr_org", "mdm", "ADD_UPDATE", mdm("code", "K" + s, "name", "Company K" + s, "mdm_code", "MK" + s,
                "pk_org", "K" + s, "pk_fatherorg", "", "datatype", "0"));
        // With no range list present, datatype 0 still counts, and both the company and the unit
        // under it are stored.
        publish("hr_dept", "mdm", "ADD_UPDATE", mdm("code", "G" + s, "name", "Dept G" + s, "mdm_code", "MG" + s, "pk_org", "K" + s,
                "pk_fatherorg", "", "datatype", "0", "principal", "", "charger", "", "busitype", "", "depttype", "1",
                "deptlevel", "1", "host", ""));
        assertEquals(1, count("SELECT COUNT(*) FROM fnd_company WHERE company_code = ?", "K" + s));
        assertEquals(1, count("SELECT COUNT(*) FROM hr_org_unit WHERE unit_code = ? AND company_codes = ?", "G" + s, "K" + s));
    }

    /**
     * Each send goes through the producer with a distinct routing key, and each must be recorded
     * as rabbit_mq_send with that same key in routing_key.
     */
    @Test
    public void eachSendIsRecordedWithItsOwnRoutingKey() throws Exception {
        for (String route : Arrays.asList("test.first.", "test.second.")) {
            RabbitMqVo vo = new RabbitMqVo();
            vo.setKey(route + s);
            vo.setOptionType("ADD");
            producer.sendMessage(exchange, route + s, vo);
        }
        for (String route : Arrays.asList("test.first.", "test.second.")) {
            // The lambda captures the loop variable route, which is effectively final inside the
            // enhanced for.
            await(() -> count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_key = ? AND mq_type = 'rabbit_mq_send'", route + s) == 1);
            assertEquals(route + s, jdbc.queryForObject("SELECT routing_key FROM lcp_mq_record WHERE mq_key = ?", String.class, route + s));
        }
    }

    @Test
    public void aPortalUserWithoutEmployeeCodeIsMadeOnce() throws Exception {
        String user = "x" + s.toLowerCase();
        Map<String, Object> row = new HashMap<>();
        row.put("userName", user);
        // The portal data sits one level deeper, as {"data": row}, and this row has no
        // employeeCode.
        publish("fsl.portal.user", "portal", "ADD_UPDATE", Collections.singletonMap("data", row));
        row.put("email", user + "@example.org");
        // Same user name with an email added. The wait below passes on the updated row, and
        // exactly one sys_user must remain.
        publish("fsl.portal.user", "portal", "ADD_UPDATE", Collections.singletonMap("data", row));
        await(() -> count("SELECT COUNT(*) FROM sys_user WHERE user_name = ? AND email IS NOT NULL", user) > 0);
        assertEquals(1, count("SELECT COUNT(*) FROM sys_user WHERE user_name = ?", user));
    }

    @Test
    public void portalUserMessagesMakeAUserWhoSignsInAndBindWeChat() throws Exception {
        String user = "u" + s.toLowerCase();
        // D+s is a default role and P+s a non-default role tied to position POS+s through
        // sys_role_position. The in-job assignment of employee E+user to that position is expected
        // to give the new user P+s as well.
        jdbc.update("INSERT INTO sys_role (role_code, default_flag, enable_flag) VALUES (?, 'Y', 'Y'), (?, 'N', 'Y')", "D" + s, "P" + s);
        jdbc.update("INSERT INTO sys_role_position (role_id, role_code, position_code) SELECT role_id, role_code, ? FROM sys_role WHERE role_code = ?",
                "POS" + s, "P" + s);
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, position_code, enabled_flag, is_in_job) VALUES (?, ?, 'Y', 'Y')",
                "E" + user, "POS" + s);
        Map<String, Object> row = new HashMap<>();
        row.put("userName", user);
        row.put("employeeCode", "E" + user);
        row.put("email", user + "@example.com");
        row.put("status", "ACTV");
        // The first password is stored already encoded. The updatePassword message below carries
        // the new plain value in attribute10, and the stored hash must later match "second".
        row.put("passwordEncrypted", passwordManager.encode("first"));
        publish("fsl.portal.user", "portal", "ADD_UPDATE", Collections.singletonMap("data", row));
        row.put("email", user + "@example.org");
        publish("fsl.portal.user", "portal", "ADD_UPDATE", Collections.singletonMap("data", row));
        row.put("attribute10", "second");
        // Sent after the two ADD_UPDATE messages, since publish waits on each record in turn and
        // the password change needs the user to exist.
        publish("fsl.portal.user", "portal", "updatePassword", Collections.singletonMap("data", row));
        Map<String, Object> wx = new HashMap<>();
        wx.put("mobile", "139" + s);
        wx.put("openId", "o" + s);
        wx.put("isDelete", "N");
        publish("fsl.portal.user.wx", "portal", "ADD_UPDATE", Collections.singletonMap("data", wx));

        await(() -> count("SELECT COUNT(*) FROM lcp_wx_openid_relation WHERE open_id = ? AND is_delete = 'N'", "o" + s) == 1);
        // Clears the default flag only after both role links have been awaited and seen.
        jdbc.update("UPDATE sys_role SET default_flag = 'N' WHERE role_code = ?", "D" + s);
        assertEquals(Collections.singletonList(user), jdbc.queryForList("SELECT user_name FROM sys_user_role WHERE role_code = ?", String.class, "D" + s));
        assertEquals(Collections.singletonList(user), jdbc.queryForList("SELECT user_name FROM sys_user_role WHERE role_code = ?", String.class, "P" + s));
        await(() -> passwordManager.matches("second", (String) jdbc.queryForMap("SELECT * FROM sys_user WHERE user_name = ?", user).get("password_encrypted")));
        Map<String, Object> stored = jdbc.queryForMap("SELECT * FROM sys_user WHERE user_name = ?", user);
        assertEquals(user + "@example.org", stored.get("email"));
        // The user arrives through the portal, so first_login is expected to be N.
        assertEquals("N", stored.get("first_login"));
        signIn(user);
        assertEquals(user, JSON.parseObject(get("/lcp/dd/group/emp_base_info")).getString("userName"));

        wx.put("isDelete", "Y");
        // The same openId with isDelete Y must flip the existing relation row to deleted rather
        // than add a second one.
        publish("fsl.portal.user.wx", "portal", "ADD_UPDATE", Collections.singletonMap("data", wx));
        await(() -> count("SELECT COUNT(*) FROM lcp_wx_openid_relation WHERE open_id = ? AND is_delete = 'Y'", "o" + s) == 1);
        List<String> keys = jdbc.queryForList("SELECT mq_key FROM lcp_mq_record WHERE mq_type = 'rabbit_mq_receive' AND serialize_data LIKE ?"
                + " ORDER BY mq_key", String.class, "%" + s + "%");
        // Five records, ordered by key: the three fsl.portal.user messages (two ADD_UPDATE, one
        // updatePassword) and the two fsl.portal.user.wx messages.
        assertEquals(Arrays.asList("fsl.portal.user", "fsl.portal.user", "fsl.portal.user", "fsl.portal.user.wx", "fsl.portal.user.wx"), keys);
    }

    @Test
    public void aMessageNoHandlerTookIsSentBackAndAnUnknownKeyIsRecorded() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // A lambda serves as MqHandleService. incrementAndGet() > 1 gives false on the first call
        // (1 > 1) and true on each later call.
        MqHandleService once = message -> calls.incrementAndGet() > 1;
        context.getBeanFactory().registerSingleton("falseOnce" + s, once);
        // Maps the message key to the bean name just registered, which puts the test's handler
        // into the receiver's key lookup.
        receiver.getInnerServiceBeanMap().put("test.false." + s, "falseOnce" + s);
        publish("test.false." + s, "mdm", "ADD_UPDATE", "x");
        publish("test.unknown." + s, "mdm", "ADD_UPDATE", "x");

        // A second call means the message was sent back after the false result and consumed again.
        await(() -> calls.get() == 2);
        // Two receive records exist for this key: the first carries the exception reason, and the
        // second is the redelivery the handler accepted.
        await(() -> count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_key = ? AND mq_type = 'rabbit_mq_receive'", "test.false." + s) == 2);
        assertEquals(1, count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_key = ? AND exception_reason LIKE '%消息未被处理%'", "test.false." + s));
        await(() -> count("SELECT COUNT(*) FROM lcp_mq_record WHERE mq_key = ? AND mq_type = 'rabbit_mq_send'", "test.false." + s) == 1);
        // The unknown key gets a record whose exception reason is this fixed text followed by the
        // key.
        assertEquals("无法成功匹配对应的消息主键：test.unknown." + s, jdbc.queryForObject(
                "SELECT exception_reason FROM lcp_mq_record WHERE mq_key = ?", String.class, "test.unknown." + s));

        // the records admin lists a received message's record, shows the message and has it consumed again
        signIn("admin");
        JSONObject sent = postForm("/lcp/mq/record/query", "mqKey", "test.false." + s, "mqType", "rabbit_mq_receive")
                .getJSONArray("rows").getJSONObject(0);
        String id = sent.getString("mqRecordId");
        assertEquals("test.false." + s, JSON.parseObject(get("/lcp/mq/record/query/" + id)).getJSONObject("row").getString("key"));
        // The retry endpoint consumes the stored message again, so the handler runs a third time
        // and returns true.
        assertEquals(true, JSON.parseObject(get("/lcp/mq/record/retry/" + id)).getBooleanValue("success"));
        await(() -> calls.get() == 3);
    }
}
