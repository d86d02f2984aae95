/*
 * Service contract for dynamic form layouts. It saves layouts in batches within a request context,
 * fetches the layouts of a form, and regroups a layout list into a map keyed by Long.
 */
package com.elteto.lcp.dynamic.service;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dynamic.dto.DynamicFormLayout;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;
import java.util.Map;

public interface IDynamicFormLayoutService extends IExtensionBaseService<DynamicFormLayout>,
        ProxySelf<IDynamicFormLayoutService> {

    public List<DynamicFormLayout> batchSubmit(IRequest requestContext, List<DynamicFormLayout> dynamicFormLayouts)
            throws CommonException;

    public List<DynamicFormLayout> queryByFormId(Long formId);

    /**
     * Returns the given layouts grouped into lists under Long keys; the caller's isDrag flag is
     * the only other input.
     */
    public Map<Long, List<DynamicFormLayout>> getCompleteLayout(List<DynamicFormLayout> formLayouts, boolean isDrag);
}
