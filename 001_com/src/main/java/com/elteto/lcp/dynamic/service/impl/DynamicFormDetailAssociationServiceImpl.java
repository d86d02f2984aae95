/*
 * Finds the field associations of a dynamic form. Each lookup requires two ids, builds a fresh
 * condition object from them and hands it to the mapper's selectByCondition. The two methods
 * differ only in which id property the second argument fills.
 */
package com.elteto.lcp.dynamic.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dynamic.dto.DynamicFormDetailAssociation;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailAssociationMapper;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailAssociationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * rollbackFor = Exception.class makes the transaction roll back on checked exceptions as well as
 * runtime ones.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DynamicFormDetailAssociationServiceImpl extends ExtensionBaseServiceImpl<DynamicFormDetailAssociation> implements IDynamicFormDetailAssociationService {

    /**
     * Injected mapper that runs the condition query for both lookups.
     */
    @Autowired
    private DynamicFormDetailAssociationMapper detailAssociationMapper;

    @Override
    public List<DynamicFormDetailAssociation> selectByFormAndField(Long formId, Long fieldId) {
        // Rejects a missing id with a RuntimeException instead of querying with a partial
        // condition; for example, formId 10 with fieldId null throws before any database call.
        if (formId == null || fieldId == null) {
            throw new RuntimeException("参数 formId 和 fieldId 不能为null！");
        }
        // Only formId and fieldId are set on the new condition, so for formId 10 and fieldId 5 the
        // mapper receives exactly those two values.
        DynamicFormDetailAssociation condition = new DynamicFormDetailAssociation();
        condition.setFormId(formId);
        condition.setFieldId(fieldId);
        return detailAssociationMapper.selectByCondition(condition);
    }

    @Override
    public List<DynamicFormDetailAssociation> selectByFormAndAssociationField(Long formId, Long associationFieldId) {
        if (formId == null || associationFieldId == null) {
            throw new RuntimeException("参数 formId 和 associationFieldId 不能为null！");
        }
        // Same pattern as above, but the second id goes into associationFieldId and fieldId stays
        // unset, so one mapper query serves both lookups.
        DynamicFormDetailAssociation condition = new DynamicFormDetailAssociation();
        condition.setFormId(formId);
        condition.setAssociationFieldId(associationFieldId);
        return detailAssociationMapper.selectByCondition(condition);
    }
}
