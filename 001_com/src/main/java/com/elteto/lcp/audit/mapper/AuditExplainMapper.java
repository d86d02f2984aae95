/*
 * Every method takes a single Map, so table names, conditions and values all travel as map
 * entries. Reads return either raw rows as column-to-value maps or Audit beans, and writes return
 * the count of affected rows.
 */
package com.elteto.lcp.audit.mapper;

import com.elteto.lcp.audit.dto.Audit;

import java.util.List;
import java.util.Map;

/**
 * 操作审计头、行表的读写；表名与条件由调用方给出（_TABLE_NAME、_WHERE_CLAUSE、headTable、lineTable 等）
 */
public interface AuditExplainMapper {

    List<Map<String, Object>> selectOperateRecord(Map<String, Object> map);

    List<Map<String, Object>> selectMaxNumber(Map<String, Object> map);

    int auditInsert(Map<String, Object> map);

    int auditReleationInsert(Map<String, Object> map);

    int insertBatchLine(Map<String, Object> map);

    List<Audit> getAllLineByHead(Map<String, Object> map);

    List<Audit> selectHeadByBusId(Map<String, Object> map);

    List<Audit> getCommonReleation(Map<String, Object> map);

    List<Audit> getCommonHeadReleationId(Map<String, Object> map);

    List<Audit> getCommonHeadByheadId(Map<String, Object> map);
}
