/*
 * MyBatis mapper for DynamicForm records. Beyond the shared ExtensionMapper operations, it creates
 * a form's table and checks a table name. It reads forms by id, by the latest version or latest
 * published version of a form code, or by process code.
 */
package com.elteto.lcp.dynamic.mapper;

import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DynamicFormMapper extends ExtensionMapper<DynamicForm> {

    /**
     * 插入动态表单时创建表
     *
     * @param dynamicForm
     */
    public void createFormTable(DynamicForm dynamicForm);

    public int queryTable(@Param("tableName") String tableName);

    public List<DynamicForm> queryList(DynamicForm condition);

    /**
     * formId is bound by name, unlike queryList, which takes a whole DynamicForm as its condition.
     */
    public DynamicForm queryById(@Param("formId") Long formId);

    public DynamicForm queryLastPublishVersion(@Param("formCode") String formCode);

    public DynamicForm queryLastVersion(@Param("formCode") String formCode);

    /**
     * 根据业务实体(关联流程)编码查询，获取最新版本已发布的动态表单
     *
     * @param processCode 业务实体编码
     * @return
     */
    public DynamicForm queryLastPublishVersionByProcess(@Param("processCode") String processCode);

    public void updateEnabledStatus(@Param("formCode") String formCode, @Param("enabledFlag") String enabledFlag);

    /**
     * Takes no arguments and returns process codes as plain strings.
     */
    public List<String> queryAllProcessCode();
}
