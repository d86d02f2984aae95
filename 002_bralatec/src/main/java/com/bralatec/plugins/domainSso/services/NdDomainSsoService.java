/*
 * Sends the mail-group search request and checks only its reply code.
 */
package com.bralatec.plugins.domainSso.services;

import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.domainSso.NdDomainSsoApiList;

public class NdDomainSsoService extends ApiServiceBase {

    /**
     * Sends keywords, offset and limit as string query parameters in a get request. Any code other
     * than 200000 goes to ExceptionHelper.throwOut. The reply content is not read or returned.
     */
    public void SearchMileGroup(String key,int offset,int limit) throws NdException{
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Keywords",key);
        reqData.QueryParams.put("Offset",""+ offset);
        reqData.QueryParams.put("Limit",""+ limit);
        SuccessResponse successResponse = GetAsync(NdDomainSsoApiList.SearchMailGroup,reqData);
        if (successResponse.getCode() != 200000)
        {
            ExceptionHelper.throwOut(successResponse);
        }
    }
}
