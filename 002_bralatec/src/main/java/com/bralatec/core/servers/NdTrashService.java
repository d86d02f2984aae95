/*
 * Wraps the recycle-bin endpoints: fetching the filter choices, paging through trashed items, and
 * deleting, restoring or clearing them. Reads use GetAsync with QueryParams, and changes use
 * PostAsync with FormData or with null when there are no parameters. Every call compares the
 * response code with 200000 and passes any other code to ExceptionHelper.throwOut. The boolean
 * methods return true once that check is passed.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.core.modes.trash.NdFileTrashListResponse;
import com.bralatec.core.modes.trash.NdTrashFilter;

import java.util.ArrayList;

public class NdTrashService extends ApiServiceBase {

    /**
     * 获取删除文件筛选器
     * @return 筛选器列表
     * @throws NdException 请求异常
     */
    public ArrayList<NdTrashFilter> FileTrashFilters ()
            throws NdException {
        SuccessResponse successResponse = this.GetAsync(NdApiList.TrashFilters,null);
        ArrayList<NdTrashFilter> response = null;
        if (successResponse.getCode() == 200000) {
            // The content is parsed as a JSON array of NdTrashFilter, and the cast requires the
            // List that parseArray returns to be an ArrayList.
            response = (ArrayList<NdTrashFilter>) JSONObject.parseArray(successResponse.getContent(), NdTrashFilter.class);
        } else
            ExceptionHelper.throwOut(successResponse);
        return response;
    }

    /**
     * 回收站列表
     * @param filter 过滤器ID
     * @param target 搜索目标
     * @return 回收站列表
     * @throws NdException 请求异常
     */
    public NdFileTrashListResponse FileTrashList (int offset, int limit, int filter, int target, String order, boolean desc)
            throws NdException {
        RequestData reqData = new RequestData();
        // Filter is always sent, but Target only when both values are positive: filter 2 with
        // target 5 sends Target=5, while filter 0 with target 5 sends no Target.
        reqData.QueryParams.put("Filter", filter+"");
        //0时，目标搜索无效
        if (filter>0) {
            if (target>0)
                reqData.QueryParams.put("Target", target+"");
        }
        reqData.QueryParams.put("Offset", offset+"");
        reqData.QueryParams.put("Limit", limit+"");
        // order must not be null, because equals is called on it; "name" sends OrderBy "2", and
        // any other text sends "1".
        if (order.equals("name"))
            reqData.QueryParams.put("OrderBy", "2");
        else
            reqData.QueryParams.put("OrderBy", "1");
        // As in the file lists, descending sends "0" and ascending sends "1".
        if (desc)
            reqData.QueryParams.put("Order", "0");
        else
            reqData.QueryParams.put("Order", "1");

        SuccessResponse successResponse = this.GetAsync(NdApiList.TrashList,reqData);
        NdFileTrashListResponse response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NdFileTrashListResponse.class);
        } else
            ExceptionHelper.throwOut(successResponse);
        return response;
    }

    /**
     * 从回收站列表彻底删除文件(夹)
     * @param fileTrashIds 回收站文件ID数组
     * @return 是否成功 = true
     * @throws NdException 请求异常
     */
    public boolean DeleteFormTrash (int[] fileTrashIds)
            throws NdException {
        RequestData reqData = new RequestData();
        // The id array is sent as JSON text, e.g. {3, 7} becomes "[3,7]" under TrashIds.
        reqData.FormData.put("TrashIds", JSONObject.toJSONString(fileTrashIds));
        SuccessResponse successResponse = this.PostAsync(NdApiList.TrashDelete, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        // Reaching this line means the status check did not end the call, so true carries no
        // further information.
        return true;
    }

    /**
     * 清空回收站
     * @return 是否成功 = true
     * @throws NdException 请求异常
     */
    public boolean ClearFileTrash ()
            throws NdException {

        // Clearing takes no parameters, so null is posted in place of a RequestData.
        SuccessResponse successResponse = this.PostAsync(NdApiList.TrashClear,null);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 回收站列表恢复文件(夹)
     * @param fileTrashIds 回收站文件ID数组
     * @return 是否成功 = true
     * @throws NdException 请求异常
     */
    public boolean RestoreFormTrash (int[] fileTrashIds)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("TrashIds", JSONObject.toJSONString(fileTrashIds));
        // Built the same way as DeleteFormTrash, but the same TrashIds payload goes to the restore
        // endpoint.
        SuccessResponse successResponse = this.PostAsync(NdApiList.TrashRestore, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 回收站恢复所有文件(夹)
     * @return 是否成功 = true
     * @throws NdException 请求异常
     */
    public boolean RestoreAllFormTrash ()
            throws NdException {

        // Restoring everything needs no ids, so the request data is null.
        SuccessResponse successResponse = this.PostAsync(NdApiList.TrashRestoreAll,null);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }
}
