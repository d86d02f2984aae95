/*
 * Service contract for the field associations of a dynamic form. It finds them either by the
 * field's own id or by the associated field's id, and both lookups are scoped to a form id.
 */
package com.elteto.lcp.dynamic.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dynamic.dto.DynamicFormDetailAssociation;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IDynamicFormDetailAssociationService extends IExtensionBaseService<DynamicFormDetailAssociation>, ProxySelf<IDynamicFormDetailAssociationService> {

    List<DynamicFormDetailAssociation> selectByFormAndField(Long formId, Long fieldId);

    List<DynamicFormDetailAssociation> selectByFormAndAssociationField(Long formId, Long associationFieldId);
}
