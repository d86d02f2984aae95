/*
 * Declares CRUD for WflNextNodePerson, where each method declared here wraps its outcome in a
 * ResponseData instead of returning DTOs.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflNextNodePerson;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

public interface IWflNextNodePersonService extends IBaseService<WflNextNodePerson>, ProxySelf<IWflNextNodePersonService> {
    ResponseData selectByDto(WflNextNodePerson wflNextNodePerson);

    ResponseData addOne(WflNextNodePerson wflNextNodePerson);

    ResponseData updateOne(WflNextNodePerson wflNextNodePerson);

    /**
     * Takes a list of DTOs rather than raw IDs.
     */
    ResponseData deleteByIds(List<WflNextNodePerson> wflNextNodePeople);
}
