/*
 * Asks the online-editing permission endpoint about one file, passing its id as the FileId query
 * parameter.
 */
package com.bralatec.plugins.onlineOnlyOffice.servers;

import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.onlineOnlyOffice.NdOnlineOnlyOfficeApiList;

public class NdOnlineOnlyOfficeService extends ApiServiceBase {
    public boolean FileAllowEdit(int fileId) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("FileId", fileId + "");
        SuccessResponse successResponse = GetAsync(NdOnlineOnlyOfficeApiList.EditPermission, reqData);
        // The reply content is not read: code 200000 leads straight to returning true, and any
        // other code is handed to ExceptionHelper.throwOut.
        if (successResponse.getCode() == 200000) {

        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

}
