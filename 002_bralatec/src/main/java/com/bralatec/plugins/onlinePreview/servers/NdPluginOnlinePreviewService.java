/*
 * Wraps the preview endpoints. Each method puts the file id, hash and version into the query
 * parameters and lets every CustomDTO add its own entries. It then either posts the request or
 * asks getSignatureUrl for a signed URL.
 */
package com.bralatec.plugins.onlinePreview.servers;

import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.custom.CustomDTO;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.onlinePreview.NdOnlinePreviewApiList;

public class NdPluginOnlinePreviewService extends ApiServiceBase {
    /**
     * Returns nothing on success; a reply code other than 200000 is handed to
     * ExceptionHelper.throwOut.
     */
    public void FilePreviewUrl(int fileId, String fileHash, int fileVersion, CustomDTO[] dtos) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("FileId", "" + fileId);
        reqData.QueryParams.put("Hash", fileHash);
        reqData.QueryParams.put("VersionId", "" + fileVersion);
        // dtos must not be null, because the for-each would throw NullPointerException; an empty
        // array adds nothing. The DTOs run after the three base parameters are set.
        for (CustomDTO dto : dtos) {
            dto.putToRequest(reqData);
        }
        SuccessResponse successResponse = PostAsync(NdOnlinePreviewApiList.FilePreviewUrl, reqData);
        if (successResponse.getCode() == 200000) {

        } else {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * Takes the same steps as FilePreviewUrl but goes through the ImagePreviewUrl item, which
     * shares its POST path.
     */
    public void ImagePreviewUrl(int fileId, String fileHash, int fileVersion, CustomDTO[] dtos) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("FileId", "" + fileId);
        reqData.QueryParams.put("Hash", fileHash);
        reqData.QueryParams.put("VersionId", "" + fileVersion);
        for (CustomDTO dto : dtos) {
            dto.putToRequest(reqData);
        }
        SuccessResponse successResponse = PostAsync(NdOnlinePreviewApiList.ImagePreviewUrl, reqData);
        if (successResponse.getCode() == 200000) {

        } else {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * Builds the same parameters and hands them, with expiration and numberOfUses, to
     * getSignatureUrl, then returns its string. Unlike the other two methods, it declares no
     * NdException and checks no reply code.
     */
    public String GetImagePreviewSignUrl(int fileId, String fileHash, int fileVersion, int expiration, int numberOfUses, CustomDTO[] dtos) {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("FileId", "" + fileId);
        reqData.QueryParams.put("Hash", fileHash);
        reqData.QueryParams.put("VersionId", "" + fileVersion);
        for (CustomDTO dto : dtos) {
            dto.putToRequest(reqData);
        }
        return getSignatureUrl(NdOnlinePreviewApiList.ImagePreviewSignUrl, reqData, expiration, numberOfUses);
    }

}
