/*
 * Service behind the audit interceptor and endpoints. insertAudit receives the per-statement map
 * together with the entity; the query methods take an Audit as their filter, and three of them
 * also take a page and page size.
 */
package com.elteto.lcp.audit.service;

import com.elteto.lcp.audit.dto.Audit;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.List;
import java.util.Map;

/**
 * 操作审计：记录实体的新增、修改、删除，并查询审计头、行
 */
public interface IAuditExplainService {

    List<Map<String, Object>> selectOperateRecord(Map<String, Object> map);

    void insertAudit(Map<String, Object> updateMap, BaseDTO baseDto);

    List<Audit> getAllLineByHead(Audit audit);

    Map<String, Object> showData(Audit audit);

    List<Audit> selectHeadByBusId(Audit audit, IRequest iRequest, int page, int pageSize);

    /**
     * The interceptor calls this to resolve an entity class to its table name before building the
     * audit map.
     */
    String getTableName(Class<?> clazz);

    List<Audit> slectReleation(Audit audit, int page, int pageSize);

    List<Audit> selectHeadByheadId(Audit audit, int page, int pageSize);
}
