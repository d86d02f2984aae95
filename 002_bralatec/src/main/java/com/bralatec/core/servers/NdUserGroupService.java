/*
 * Wraps the user-group endpoints of the NdApiList service: creating, listing, updating and
 * dissolving groups, managing members and roles, and looking up candidate users and departments.
 * Each method builds a fresh RequestData, putting form fields for POST calls and query parameters
 * for GET calls, and sends it through the inherited PostAsync or GetAsync. Only response code
 * 200000 leads to the success path, where fastjson turns the content into a model or the method
 * returns true. Any other code hands the response to ExceptionHelper.throwOut. The methods share
 * no state, so they can be called in any order.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.GroupMemberConfigDTO;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.core.modes.userGroup.GroupInfo;
import com.bralatec.core.modes.userGroup.GroupMemberList;
import com.bralatec.core.modes.userGroup.GroupMetaInfo;
import com.bralatec.core.modes.userGroup.UserGroupList;
import com.bralatec.core.modes.userGroup.configParam.AddMemberConfig;
import com.bralatec.core.modes.userGroup.searchList.SearchTargetList;

import java.util.ArrayList;

public class NdUserGroupService extends ApiServiceBase {
    /**
     * Sends the space quota as a decimal string of bytes, and turns the boolean into the "1"/"0"
     * flag that the form expects.
     */
    public GroupInfo CreateGroup(String name, long spaceByte, String description, boolean preAllocated) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("Name", name);
        reqData.FormData.put("Description", description);
        reqData.FormData.put("Space", spaceByte + "");
        // The value defaults to "1", and the branch below puts "0" under the same key when
        // preAllocated is false, so the form ends up holding a single PreAllocated flag.
        reqData.FormData.put("PreAllocated", "1");
        if (!preAllocated) {
            reqData.FormData.put("PreAllocated", "0");
        }

        SuccessResponse successResponse = PostAsync(NdApiList.CreatedUserGroup, reqData);
        GroupInfo response = null;
        if (successResponse.getCode() == 200000) {
            // The whole response content is the group object, so it maps straight onto GroupInfo
            // with no wrapper field to unpack first.
            response = JSONObject.parseObject(successResponse.getContent(), GroupInfo.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    public UserGroupList GetGroupList() throws NdException {
        SuccessResponse successResponse = GetAsync(NdApiList.UserGroupList, null);
        UserGroupList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), UserGroupList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Returns the FreeStorageSpace field of the response content as a long, and 0 is only the
     * starting value before the success branch sets it.
     */
    public long GroupFreeStorageSpace() throws NdException {
        SuccessResponse successResponse = GetAsync(NdApiList.UserGroupFreeStorageSpace, null);
        UserGroupList response = null;
        long freeStorageSpace = 0;
        if (successResponse.getCode() == 200000) {
            JSONObject object = JSON.parseObject(successResponse.getContent());
            freeStorageSpace = object.getLong("FreeStorageSpace");
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return freeStorageSpace;
    }

    public boolean QuitGroup(int groupId) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("Gid", groupId + "");

        SuccessResponse successResponse = PostAsync(NdApiList.QuitUserGroup, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * Unlike the member calls, this one names the id "GroupId" rather than "Gid". The content is a
     * JSON object whose "Content" field holds the metadata, so it is parsed in two steps.
     */
    public GroupMetaInfo GetGroupMetaInfo(int groupId) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("GroupId", groupId + "");
        SuccessResponse successResponse = GetAsync(NdApiList.UserGroupMeta, reqData);
        GroupMetaInfo response = null;
        if (successResponse.getCode() == 200000) {
            JSONObject objetc = JSONObject.parseObject(successResponse.getContent());
            response = JSONObject.parseObject(objetc.getString("Content"), GroupMetaInfo.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * Wraps the configs and the group id in AddMemberConfig, sends the JSON as a single "Param"
     * form field, and returns true once the code check passes.
     */
    public boolean AddOrganizationToGroup(int groupId, ArrayList<GroupMemberConfigDTO> configs) throws NdException {
        AddMemberConfig config = new AddMemberConfig(configs, groupId);
        //接口的Param中使用Oid而不是targetId
        String param = JSONObject.toJSONString(config);
        // Example: a serialized "targetId":7 becomes "Oid":7, because the rename is a plain text
        // replacement over the whole JSON string.
        param = param.replace("\"targetId\"", "\"Oid\"");

        RequestData reqData = new RequestData();
        reqData.FormData.put("Param", param);

        SuccessResponse successResponse = PostAsync(NdApiList.AddOrganizationToGroup, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * Follows the same steps as AddOrganizationToGroup, except that the key is renamed to "Uid"
     * and the request goes to the AddUserToGroup endpoint.
     */
    public boolean AddUserToGroup(int groupId, ArrayList<GroupMemberConfigDTO> configs) throws NdException {
        AddMemberConfig config = new AddMemberConfig(configs, groupId);
        //接口的Param中使用Uid而不是targetId
        String param = JSONObject.toJSONString(config);
        // Example: "targetId":42 becomes "Uid":42 in the Param text.
        param = param.replace("\"targetId\"", "\"Uid\"");

        RequestData reqData = new RequestData();
        reqData.FormData.put("Param", param);

        SuccessResponse successResponse = PostAsync(NdApiList.AddUserToGroup, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    public GroupMemberList GetGroupMembers(int groupId, String filterStr, int offset, int limit) throws NdException {
        // Any non-positive limit falls back to 100, so a call with limit 0 sends Limit=100. The
        // offset is passed on unchecked.
        if (limit <= 0) limit = 100;

        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Gid", groupId + "");
        reqData.QueryParams.put("Offset", offset + "");
        reqData.QueryParams.put("Limit", limit + "");
        // Keywords is added only for a non-null, non-empty filter, so null and "" both list
        // members without filtering.
        if (filterStr != null && !filterStr.equals("")) {
            reqData.QueryParams.put("Keywords", filterStr);
        }

        SuccessResponse successResponse = GetAsync(NdApiList.GroupMember, reqData);
        GroupMemberList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), GroupMemberList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    public boolean SetMemberGroupAdminStatus(int groupId, int memberId, boolean isAdmin) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("MemberId", memberId + "");
        reqData.FormData.put("Gid", groupId + "");
        // The admin flag goes out as "1" or "0", not as a boolean literal.
        reqData.FormData.put("IsAdmin", isAdmin ? "1" : "0");

        SuccessResponse successResponse = PostAsync(NdApiList.ModifyMemberPosition, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    public boolean DeleteGroupMember(int groupId, int[] members) throws NdException {
        RequestData reqData = new RequestData();

        // Example: members {3, 8, 12} are joined into Ids="3,8,12". An empty array yields an empty
        // Ids string, and a null array throws NullPointerException in the loop.
        ArrayList<String> memberList = new ArrayList<>();
        for (int m : members) {
            memberList.add(m + "");
        }
        reqData.FormData.put("Ids", String.join(",", memberList));
        reqData.FormData.put("Gid", groupId + "");

        SuccessResponse successResponse = PostAsync(NdApiList.RemoveGroupMember, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    public boolean ModifyGroupMemberRole(int groupId, int memberId, int roleId) throws NdException {
        RequestData reqData = new RequestData();
        // The member id travels in the "Uid" field here, while SetMemberGroupAdminStatus sends it
        // as "MemberId".
        reqData.FormData.put("Uid", memberId + "");
        reqData.FormData.put("Gid", groupId + "");
        reqData.FormData.put("Rid", roleId + "");

        SuccessResponse successResponse = PostAsync(NdApiList.GroupModifyMemberRole, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * Takes no group id. DepartmentName is sent only for a non-empty filter, otherwise the GET
     * carries no query parameters at all.
     */
    public SearchTargetList GroupListOu(String filterFieldStr) throws NdException {
        RequestData reqData = new RequestData();
        if (filterFieldStr != null && !filterFieldStr.equals("")) {
            reqData.QueryParams.put("DepartmentName", filterFieldStr);
        }
        SuccessResponse successResponse = GetAsync(NdApiList.GroupOuList, reqData);
        SearchTargetList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), SearchTargetList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    public SearchTargetList GroupListUser(int groupId, String filterFieldStr) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Gid", groupId + "");
        // Gid is always sent, and Keywords only when the filter is non-null and non-empty.
        if (filterFieldStr != null && !filterFieldStr.equals("")) {
            reqData.QueryParams.put("Keywords", filterFieldStr);
        }
        SuccessResponse successResponse = GetAsync(NdApiList.GroupUserList, reqData);
        SearchTargetList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), SearchTargetList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    public boolean GroupInfoUpdate(int groupId, String groupName, String description, long spaceByte) throws NdException {
        RequestData reqData = new RequestData();

        // All four fields are sent on every call, so a caller changing one value must still pass
        // the current name, description and space.
        reqData.FormData.put("Name", groupName);
        reqData.FormData.put("Gid", groupId + "");
        reqData.FormData.put("Description", description);
        reqData.FormData.put("Space", spaceByte + "");

        SuccessResponse successResponse = PostAsync(NdApiList.UpdateGroupInfo, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    public boolean UnGroup(int groupId) throws NdException {
        RequestData reqData = new RequestData();

        // Only the group id is sent, and the method returns true once the code check passes.
        reqData.FormData.put("Gid", groupId + "");

        SuccessResponse successResponse = PostAsync(NdApiList.UnGroup, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

}
