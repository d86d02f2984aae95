/*
 * Lists and searches the current user's friends and the tenant's users, and sends friend requests
 * over HTTP. Each method fills a RequestData, calls GetAsync or PostAsync with an
 * NdExchangeApiList endpoint, and then either maps the SuccessResponse to TenantUsers through
 * RequestHelper.requestOk or, for a friend request, checks the response code. No state is kept
 * between calls.
 */
package com.bralatec.plugins.exchange.serves;

import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.common.helper.RequestHelper;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.exchange.NdExchangeApiList;
import com.bralatec.plugins.exchange.modes.responseBean.TenantUsers;

/**
 * 租户用户Service
 *
 */
public class NdTenantUserService extends ApiServiceBase {

    /**
     * 好友列表.
     *
     * @param offset 分页的索引.
     * @param limit  分页后的条目数.
     */
    public TenantUsers myFriendsList(int offset, int limit) throws NdException {

        // Paging values are sent as text query parameters, and the parsed TenantUsers is returned.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");
        SuccessResponse response = GetAsync(NdExchangeApiList.ExchangeFriendList, reqData);
        TenantUsers data = RequestHelper.requestOk(response, TenantUsers.class);
        return data;
    }

    /**
     * 好友搜索.
     *
     * @param offset 分页的索引.
     * @param limit  分页后的条目数.
     */
    public TenantUsers searchFriend(int offset, int limit, String userName) throws NdException {

        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");
        // userName is sent as the search keyword Kw.
        reqData.QueryParams.put("Kw", userName);
        SuccessResponse response = GetAsync(NdExchangeApiList.ExchangeFriendSearch, reqData);
        TenantUsers data = RequestHelper.requestOk(response, TenantUsers.class);
        return data;
    }

    /**
     * 租户下用户搜索.
     *
     * @param offset 分页的索引.
     * @param limit  分页后的条目数.
     */
    public TenantUsers searchUser(int offset, int limit, String tag) throws NdException {

        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");
        // Same parameters as searchFriend, but sent to the tenant-wide user search endpoint.
        reqData.QueryParams.put("Kw", tag);
        SuccessResponse response = GetAsync(NdExchangeApiList.ExchangeUserSearch, reqData);
        TenantUsers data = RequestHelper.requestOk(response, TenantUsers.class);
        return data;
    }
    /**
     * 好友申请.
     *
     * @param targetUid 目标用户id.
     */
    public boolean friendApply(String targetUid) throws NdException {

        RequestData reqData = new RequestData();
        reqData.FormData.put("TargetUid", targetUid);
        SuccessResponse response = PostAsync(NdExchangeApiList.ExchangeFriendApply, reqData);
        // A code other than 200000 goes to ExceptionHelper.throwOut. The only return statement
        // yields true, so false is never returned.
        if (response.getCode() != 200000) {
            ExceptionHelper.throwOut(response);
        }
        return true;
    }
}
