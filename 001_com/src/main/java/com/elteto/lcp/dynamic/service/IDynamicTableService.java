package com.elteto.lcp.dynamic.service;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;
import java.util.Map;

import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.apache.ibatis.annotations.Param;

/**
 * Operates on runtime form data tables, whose names and columns vary per form.
 */
public interface IDynamicTableService extends ProxySelf<IDynamicTableService> {

    /**
     * 只存数据不启动流程
     *
     * @param requestContext
     * @param tableName
     * @param params
     */
    void insert(IRequest requestContext, String tableName, Map<String, Object> params);

    /**
     * Unlike insert, this commits right away instead of joining the caller's transaction.
     */
    void insertAndCommit(IRequest requestContext, String tableName, Map<String, Object> params);

    /**
     * 根据版本和参数创建流程
     *
     * @param requestContext
     * @param tableName
     * @param params
     */
    void submit(IExtensionRequest requestContext, String tableName, Map<String, Object> params);

    /**
     * 根据版本和参数创建流程,并存储至对应的表中
     *
     * @param requestContext
     * @param tableName
     * @param params
     * @param extParams
     * @return
     */
    ProcessInstanceResponse submit(IExtensionRequest requestContext, String tableName, Map<String, Object> params, Map<String, String> extParams);

    /**
     * 从数据库动态表中根据参数查询表数据,该表名及字段为动态的
     *
     * @param requestContext 请求头
     * @param tableName      表名
     * @param params         条件参数
     * @param page
     * @param pageSize
     * @return
     */
    List<JSONObject> queryList(IRequest requestContext, String tableName, Map<String, Object> params, int page, int pageSize);

    /**
     * 根据表名和ID查询表数据
     *
     * @param tableName
     * @param id
     * @return
     */
    JSONObject queryById(String tableName, Long id);

    /**
     * Resolves the table from formId. The pkid flag selects whether id is matched as the primary
     * key.
     */
    JSONObject queryById(Long formId, Long id, boolean pkid);

    /**
     * 修改
     *
     * @param requestContext
     * @param tableName
     * @param id
     * @param params
     */
    void updateById(IRequest requestContext, String tableName, Long id, Map<String, Object> params);

    void updateById(IRequest requestContext, Long formId, Long id, Map<String, Object> params);

    /**
     * Returns the affected row count, where 0 means the business key was not found.
     */
    int updateStatusByBusinessKey(Long formId, String businessKey, String status);

    void deleteById(IRequest requestContext, String tableName, Long id);

    public int queryTableColumn(@Param("tableName") String tableName, @Param("columnName") String columnName);

    public void addTableColumn(DynamicFormDetail dynamicFormDetail);

    public void renameTableColumn(DynamicFormDetail dynamicFormDetail);

    /**
     * 修改字段类型
     *
     * @param tableName
     * @param columnName
     * @param fieldType
     * @param columnComment
     * @return
     */
    public int alterTableColumn(String tableName, String columnName, String fieldType, String columnComment);
}
