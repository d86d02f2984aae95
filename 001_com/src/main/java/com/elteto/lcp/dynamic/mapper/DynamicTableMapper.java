/*
 * MyBatis mapper for tables named at runtime. Each row method takes the table name as a parameter,
 * passes values as maps and returns rows as fastjson JSONObject. It also covers schema changes on
 * those tables: renaming a table, reading columns, and adding, renaming or altering a column. Of
 * these methods, only queryList carries the DataAuth and UserAuth annotations.
 */
package com.elteto.lcp.dynamic.mapper;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.auth.annotation.DataAuth;
import com.elteto.lcp.auth.annotation.UserAuth;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DynamicTableMapper {

    /**
     * params holds the column values for the new row and is bound under the name params.
     */
    void insert(@Param("tableName") String tableName, @Param("params") Map<String, Object> params);

    @DataAuth("dynamic_form_list")
    @UserAuth
    List<JSONObject> queryList(@Param("tableName") String tableName, @Param("params") Map<String, Object> params);

    JSONObject queryById(@Param("tableName") String tableName, @Param("id") Long id);

    JSONObject queryByBusinessKey(@Param("tableName") String tableName, @Param("businessKey") String businessKey);

    /**
     * Targets one row by id; params carries the values to write.
     */
    void updateById(@Param("tableName") String tableName, @Param("id") Long id, @Param("params") Map<String, Object> params);

    void deleteById(@Param("tableName") String tableName, @Param("id") Long id);

    void renameTableName(@Param("tableName") String tableName, @Param("newTableName") String newTableName);

    public int queryTableColumn(@Param("tableName") String tableName, @Param("columnName") String columnName);

    public List<JSONObject> queryTableColumns(@Param("tableName") String tableName);

    /**
     * Unlike the other schema methods, this one takes the table and column details from a
     * DynamicFormDetail instead of separate parameters.
     */
    public void addTableColumn(DynamicFormDetail dynamicFormDetail);

    public void renameTableColumn(DynamicFormDetail dynamicFormDetail);
    
    public int updateStatusByBusinessKey(@Param("tableName") String tableName, @Param("businessKey") String businessKey, @Param("status") String status);

    /**
     * Changes a column's type and comment and returns the int result of the statement.
     */
    int alterTableColumn(@Param("tableName") String tableName, @Param("columnName") String columnName, @Param("type") String type, @Param("comment") String comment);
}
