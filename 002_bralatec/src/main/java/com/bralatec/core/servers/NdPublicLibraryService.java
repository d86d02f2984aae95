/*
 * Lists the public library's files and its folders through two GET calls that build the same query
 * parameters and differ only in the endpoint they target. Each reads FileId, Offset, Limit, the
 * order flag and the sort choice from a FileListDTO. A 200000 code has its content parsed into a
 * FileListResponse, and any other code goes to ExceptionHelper.throwOut.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.FileListDTO;
import com.bralatec.common.enums.FileListSort;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.file.FileListResponse;
import com.bralatec.core.modes.responseBean.SuccessResponse;

public class NdPublicLibraryService extends ApiServiceBase {

    /**
     * 文件列表
     * @param searchAction DTO
     * @return 文件列表
     * @throws NdException 发生异常
     */
    public FileListResponse GetFileList(FileListDTO searchAction)
            throws NdException {
        RequestData reqData = new RequestData();
        // FileId, Offset and Limit are copied from the DTO as text.
        reqData.QueryParams.put("FileId", searchAction.getFileId()+"");
        reqData.QueryParams.put("Offset", searchAction.getOffset()+"");
        reqData.QueryParams.put("Limit", searchAction.getLimit()+"");
        // A descending request sends Order "0" and an ascending one sends "1".
        if (searchAction.isDESC()) {
            reqData.QueryParams.put("Order", "0");
        }else{
            reqData.QueryParams.put("Order", "1");
        }
        FileListSort sort=searchAction.getSort();
        // sortStr starts at "0", so a null sort or an unlisted constant falls back to the default;
        // TIME_UPDATE, for example, maps to "2".
        String sortStr="0";
        if (sort==FileListSort.DEFAULT) sortStr="0";
        else if (sort==FileListSort.FILENAME) sortStr="1";
        else if (sort==FileListSort.TIME_UPDATE) sortStr="2";
        else if (sort==FileListSort.TIME_CREATE) sortStr="3";
        else if (sort==FileListSort.FILE_SIZE) sortStr="4";
        reqData.QueryParams.put("Sort", sortStr);
        SuccessResponse successResponse = this.GetAsync(NdApiList.PublicLibraryList, reqData);
        // Stays null if throwOut returns instead of throwing.
        FileListResponse response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), FileListResponse.class);
        } else
            ExceptionHelper.throwOut(successResponse);
        return response;
    }

    /**
     * 文件夹列表
     * @param searchAction DTO
     * @return 文件夹列表
     * @throws NdException 发生异常
     */
    public FileListResponse GetFolderList(FileListDTO searchAction)
            throws NdException {
        RequestData reqData = new RequestData();
        // The parameters match GetFileList exactly; any change to the Order or Sort codes must be
        // made in both methods to keep them in step.
        reqData.QueryParams.put("FileId", searchAction.getFileId()+"");
        reqData.QueryParams.put("Offset", searchAction.getOffset()+"");
        reqData.QueryParams.put("Limit", searchAction.getLimit()+"");
        if (searchAction.isDESC()) {
            reqData.QueryParams.put("Order", "0");
        }else{
            reqData.QueryParams.put("Order", "1");
        }
        FileListSort sort=searchAction.getSort();
        String sortStr="0";
        if (sort==FileListSort.DEFAULT) sortStr="0";
        else if (sort==FileListSort.FILENAME) sortStr="1";
        else if (sort==FileListSort.TIME_UPDATE) sortStr="2";
        else if (sort==FileListSort.TIME_CREATE) sortStr="3";
        else if (sort==FileListSort.FILE_SIZE) sortStr="4";
        reqData.QueryParams.put("Sort", sortStr);
        // Only the folder endpoint differs, and the result is parsed into the same
        // FileListResponse type.
        SuccessResponse successResponse = this.GetAsync(NdApiList.PublicLibraryFolderList, reqData);
        FileListResponse response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), FileListResponse.class);
        } else
            ExceptionHelper.throwOut(successResponse);
        return response;
    }
}
