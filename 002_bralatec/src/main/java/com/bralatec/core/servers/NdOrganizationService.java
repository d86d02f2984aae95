/*
 * Wraps the organization endpoints: creating and renaming an organization, adding members, and
 * reading an organization's details, its child organizations, its members and the users not yet in
 * it. Writes post form fields with PostAsync and reads send query parameters with GetAsync. Both
 * treat 200000 as success and hand other responses to ExceptionHelper.throwOut. Arrays and member
 * lists are serialized into JSON strings with fastjson before they go into the form.
 * CreateOrganization is the only method that checks its input locally, and it also unwraps a
 * nested Metadata object from the reply.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.OrganizationMemberDTO;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.organization.NeedToOrganizationUserList;
import com.bralatec.core.modes.organization.OrganizationInfo;
import com.bralatec.core.modes.organization.OrganizationList;
import com.bralatec.core.modes.organization.OrganizationMemberList;
import com.bralatec.core.modes.organization.OrganizationMetadata;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.utils.NdStringUtil;

import java.util.ArrayList;

/**
 * @Description 组织接口Reference
 */
public class NdOrganizationService extends ApiServiceBase {
    /**
     * 创建组织
     *
     * @param orgName     组织名
     * @param parentId    父Id
     * @param description 描述
     * @param supervisors 管理员
     * @return 组织信息
     * @throws NdException NdException
     */
    public OrganizationMetadata CreateOrganization(String orgName, int parentId, String description, int[] supervisors) throws NdException {
        // Supervisors must be non-null and non-empty; otherwise NdException is thrown before any
        // request is built or sent.
        if (supervisors == null || supervisors.length <= 0) {
            throw new NdException("supervisors cannot be empty");
        }

        RequestData reqData = new RequestData();
        reqData.FormData.put("ParentId", "" + parentId);
        reqData.FormData.put("OrgName", orgName);
        reqData.FormData.put("Description", description);
        // Supervisors are sent as a JSON array string, e.g. {1, 5} becomes [1,5], whereas the chat
        // and notification Ids in the other services are comma-joined without brackets.
        reqData.FormData.put("Supervisors", JSONObject.toJSONString(supervisors));
        SuccessResponse successResponse = PostAsync(NdApiList.OrganizationCreate, reqData);
        OrganizationMetadata response = null;
        if (successResponse.getCode() == 200000) {
            // The reply wraps the new organization. The content is first parsed as a generic JSON
            // object, and only its Metadata field is mapped onto OrganizationMetadata; any other
            // fields are ignored.
            JSONObject object = JSON.parseObject(successResponse.getContent());
            response = JSONObject.parseObject(object.getString("Metadata"), OrganizationMetadata.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 重命名组织
     *
     * @param organizationId 组织id
     * @param newName        组织名
     * @return True or false
     * @throws NdException NdException
     */
    public boolean RenameOrganization(int organizationId, String newName) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("OrgId", "" + organizationId);
        reqData.FormData.put("NewName", newName);
        SuccessResponse successResponse = PostAsync(NdApiList.OrganizationRename, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 组织增加成员
     *
     * @param organizationId 组织id
     * @param members        成员集
     * @return True or false
     * @throws NdException NdException
     */
    public boolean AddOrganizationMember(int organizationId, ArrayList<OrganizationMemberDTO> members) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("OrgId", "" + organizationId);
        // Members are serialized with fastjson into a JSON array of DTO objects. The list is sent
        // as given, with no local check for null or empty.
        reqData.FormData.put("Members", JSONObject.toJSONString(members));
        SuccessResponse successResponse = PostAsync(NdApiList.OrganizationAddMember, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取组织详细信息
     *
     * @param organizationId 组织id
     * @return 组织信息
     * @throws NdException NdException
     */
    public OrganizationInfo GetOrganizationMetadata(int organizationId) throws NdException {
        RequestData reqData = new RequestData();
        // The organizationId argument goes out under the key OrgId, the same key
        // RenameOrganization, AddOrganizationMember and the member queries use.
        reqData.QueryParams.put("OrgId", "" + organizationId);
        SuccessResponse successResponse = GetAsync(NdApiList.OrganizationMetadata, reqData);
        OrganizationInfo response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), OrganizationInfo.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取下级组织列表
     *
     * @param offset      开始位置
     * @param limit       获取条数
     * @param parentOrgId parentId，0表示获取根组织
     * @return 组织列表
     * @throws NdException NdException
     */
    public OrganizationList GetOrganizationList(int offset, int limit, int parentOrgId) throws NdException {
        RequestData reqData = new RequestData();
        // Offset and Limit page through the child organizations, e.g. offset 40 with limit 20 asks
        // for items 41 to 60, the third page of 20.
        reqData.QueryParams.put("Offset", "" + offset);
        reqData.QueryParams.put("Limit", "" + limit);
        reqData.QueryParams.put("ParentOrgId", "" + parentOrgId);
        SuccessResponse successResponse = GetAsync(NdApiList.OrganizationList, reqData);
        OrganizationList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), OrganizationList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取组织成员列表
     *
     * @param organizationId 组织Id
     * @param offset         开始位置
     * @param limit          获取条数
     * @return 组织下成员成员的列表
     * @throws NdException NdException
     */
    public OrganizationMemberList GetOrganizationMembers(int organizationId, int offset, int limit) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", "" + offset);
        reqData.QueryParams.put("Limit", "" + limit);
        reqData.QueryParams.put("OrgId", "" + organizationId);
        SuccessResponse successResponse = GetAsync(NdApiList.OrganizationMembers, reqData);
        OrganizationMemberList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), OrganizationMemberList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取还没添加到组织的用户列表
     *
     * @param organizationId 组织Id
     * @param searchKey      查询关键词
     * @param offset         开始位置
     * @param limit          获取条数
     * @return 还没添加到组织的用户列表
     * @throws NdException NdException
     */
    public NeedToOrganizationUserList GetNeedToOrganizationUsers(int organizationId, String searchKey, int offset, int limit) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", "" + offset);
        reqData.QueryParams.put("Limit", "" + limit);
        reqData.QueryParams.put("OrgId", "" + organizationId);
        // SearchKey is added only when NdStringUtil.IsNullOrEmpty is false, so a null or empty key
        // sends no search filter, and the results are still paged by Offset and Limit.
        if (!NdStringUtil.IsNullOrEmpty(searchKey)) {
            reqData.QueryParams.put("SearchKey", searchKey);
        }
        SuccessResponse successResponse = GetAsync(NdApiList.NeedToOrganizationUsers, reqData);
        NeedToOrganizationUserList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NeedToOrganizationUserList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }
}
