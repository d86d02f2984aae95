/*
 * Sends a keyword search to the full-text endpoint and turns a successful reply into a
 * SearchFileList page.
 */
package com.bralatec.plugins.fullSearch.servers;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.fullSearch.NdFullSearchApiList;
import com.bralatec.plugins.fullSearch.modes.file.SearchFileList;

public class NdFullSearchService extends ApiServiceBase {
    public SearchFileList SearchFile(String Keywords, int offset, int limit) throws NdException {
        // A limit of zero or below falls back to 100: a limit of -5 or 0 sends "100", while 20
        // sends "20". The offset is passed on unchecked.
        if(limit<=0){
            limit = 100;
        }
        RequestData reqData = new RequestData();
        reqData.FormData.put("Keywords", Keywords);
        reqData.FormData.put("Offset", offset+"");
        reqData.FormData.put("Limit", limit+"");
        SuccessResponse successResponse = PostAsync(NdFullSearchApiList.Search, reqData);
        SearchFileList response = null;
        // Only code 200000 counts as success, and only then is the content parsed; any other code
        // goes to ExceptionHelper.throwOut.
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), SearchFileList.class);

        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }


}
