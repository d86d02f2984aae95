/*
 * MyBatis mapper for DynamicFormDetail records. It adds a query by condition object, a lookup
 * scoped by form id and parent field id, and an update of a stored field keyed by form code. The
 * @Param names are the names the SQL mapping refers to.
 */
package com.elteto.lcp.dynamic.mapper;

import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DynamicFormDetailMapper extends ExtensionMapper<DynamicFormDetail> {

    /**
     * Takes a DynamicFormDetail as the filter condition and returns the matching records.
     */
    public List<DynamicFormDetail> queryList(DynamicFormDetail condition);

    /**
     * 根据单据ID或字段父ID, 获取该单据下指定字段或字段下所有子字段
     *
     * @param formId
     * @param parentId
     * @return
     */
    public List<DynamicFormDetail> queryByFormId(@Param("formId") Long formId
            , @Param("parentId") Long parentId);

    /**
     * 根据单据编码和字段来修改字段
     *
     * @param formCode
     * @param field
     * @param oldField
     * @return
     */
    public int updateFieldByFormCode(@Param("formCode") String formCode
            , @Param("field") String field
            , @Param("oldField") String oldField);
}
