package com.elteto.lcp.audit;

import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.audit.dto.Audit;
import com.elteto.lcp.audit.service.IAuditExplainService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;

/**
 * The audit bean writes a head and changed-field lines per INSERT/UPDATE/DELETE of an entity marked
 * {@code @AuditExplainEnabled} and reads them back by business key, head and relation.
 */
public class AuditExplainTest extends AppTestBase {

    @Autowired
    private IAuditExplainService auditService;

    @Test
    public void changesAreAuditedAndReadBack() {
        jdbc.execute("CREATE TABLE IF NOT EXISTS lcp_audit_probe (id BIGINT PRIMARY KEY, name VARCHAR(64), amount DECIMAL(10,3), is_delete VARCHAR(1), object_version_number BIGINT)");
        jdbc.execute("CREATE TABLE IF NOT EXISTS lcp_audit_probe_audit_head (head_id BIGINT PRIMARY KEY, audit_version_number BIGINT,"
                + " audit_transaction_type VARCHAR(16), id BIGINT, relation_id BIGINT, manual_explain VARCHAR(255), created_by BIGINT,"
                + " created_by_user VARCHAR(64), creation_date DATETIME)");
        jdbc.execute("CREATE TABLE IF NOT EXISTS lcp_audit_probe_audit_line (line_id BIGINT PRIMARY KEY, head_id BIGINT,"
                + " audit_field_name VARCHAR(64), audit_column VARCHAR(64), update_before TEXT, update_after TEXT)");
        long id = System.nanoTime();
        jdbc.update("INSERT INTO lcp_audit_probe (id, name, amount, is_delete, object_version_number) VALUES (?, 'first', 1.005, 'N', 1)", id);
        AuditProbe probe = new AuditProbe();
        probe.setId(id);
        probe.setName("first");
        probe.setAmount(new BigDecimal("1.005"));
        probe.setIsDelete("N");
        auditService.insertAudit(change("INSERT", id, "id = " + id, null), probe);
        probe.setName("second");
        auditService.insertAudit(change("UPDATE", id, "id = " + id + " AND object_version_number = 1", id + 1), probe);
        jdbc.update("UPDATE lcp_audit_probe SET name = 'second', object_version_number = 2 WHERE id = ?", id);
        auditService.insertAudit(change("DELETE", id, "id = " + id, null), probe);

        Audit byKey = audit();
        byKey.setBaseKey(String.valueOf(id));
        List<Audit> heads = auditService.selectHeadByBusId(byKey, null, 1, 10);
        assertEquals("DELETE,UPDATE,INSERT", heads.get(0).getAuditTransactionType() + "," + heads.get(1).getAuditTransactionType()
                + "," + heads.get(2).getAuditTransactionType());
        assertEquals(Long.valueOf(2), heads.get(1).getAuditVersionNumber());
        assertEquals("Administrator", heads.get(1).getEmpName());

        Audit update = audit();
        update.setHeadId(heads.get(1).getHeadId());
        List<Audit> lines = auditService.getAllLineByHead(update);
        assertEquals(1, lines.size());
        assertEquals("first>second", lines.get(0).getUpdateBefore() + ">" + lines.get(0).getUpdateAfter());
        Audit insert = audit();
        insert.setHeadId(heads.get(2).getHeadId());
        assertEquals("{amount=1.01, isDelete=N, name=first}", new java.util.TreeMap<>(auditService.showData(insert)).toString());
        Audit delete = audit();
        delete.setHeadId(heads.get(0).getHeadId());
        assertEquals("second", auditService.showData(delete).get("name"));

        // the update was tagged with a relation id: found by the relation and by the business ids
        Audit relation = audit();
        relation.setReleationId(id + 1);
        List<Audit> related = auditService.selectHeadByheadId(relation, 1, 10);
        assertEquals(heads.get(1).getHeadId(), related.get(0).getHeadId());
        assertEquals("probe", related.get(0).getAuditTableType());
        Audit byIds = audit();
        byIds.setIds(String.valueOf(id));
        assertEquals("admin", auditService.slectReleation(byIds, 1, 10).get(0).getUserName());
    }

    private static Audit audit() {
        Audit audit = new Audit();
        audit.setClassName(AuditProbe.class.getName());
        return audit;
    }

    private static Map<String, Object> change(String type, long id, String where, Long relationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("_AUDIT_TABLE_NAME", "lcp_audit_probe_audit_head,lcp_audit_probe_audit_line");
        map.put("audit_transaction_type", type);
        map.put("_TABLE_NAME", "lcp_audit_probe");
        map.put("_WHERE_CLAUSE", where);
        map.put("_BASE_KEY", "id");
        map.put("_BASE_VALUE", id);
        map.put("_USER_ID", 1L);
        map.put("_USER_NAME", "admin");
        map.put("relationId", relationId);
        return map;
    }
}
