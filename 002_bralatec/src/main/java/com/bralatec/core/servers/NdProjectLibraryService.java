/*
 * Wraps the project-library endpoints of a remote API as blocking calls on an ApiServiceBase
 * subclass. Each method builds a new RequestData: read requests put their parameters in
 * QueryParams and go through the inherited GetAsync, while changes put theirs in FormData and go
 * through PostAsync. Integers are sent as decimal text and arrays as JSON strings. Every
 * response's code is compared with 200000, and any other code is handed to
 * ExceptionHelper.throwOut. Only GetLibraryFileList and GetOption parse the content into a result
 * object; the other methods check the code alone and return nothing.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.FileListDTO;
import com.bralatec.common.dto.action.LibraryMember;
import com.bralatec.common.dto.action.ProjectLibraryMemberDTO;
import com.bralatec.common.enums.FileListSort;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.file.FileListResponse;
import com.bralatec.core.modes.library.ProjectLibraryOption;
import com.bralatec.core.modes.responseBean.SuccessResponse;

public class NdProjectLibraryService extends ApiServiceBase {
    /**
     * 项目库下文件列表
     * @param libraryId 项目库id
     * @param searchAction DTO
     * @return 文件列表
     * @throws NdException 发生异常
     */
    public FileListResponse GetLibraryFileList(final int libraryId, FileListDTO searchAction)
            throws NdException {
        RequestData reqData = new RequestData();
        // Concatenating with an empty string turns each int into its decimal text, so libraryId 12
        // becomes "12", because query parameters are stored as strings.
        reqData.QueryParams.put("LibraryId", libraryId+"");
        reqData.QueryParams.put("FileId", searchAction.getFileId()+"");
        reqData.QueryParams.put("Offset", searchAction.getOffset()+"");
        reqData.QueryParams.put("Limit", searchAction.getLimit()+"");
        // Order is the reverse of the flag: a descending request sends "0" and an ascending one
        // sends "1".
        if (searchAction.isDESC()) {
            reqData.QueryParams.put("Order", "0");
        }else{
            reqData.QueryParams.put("Order", "1");
        }
        // Maps the sort enum to the codes "0" to "4", so FILENAME gives "1" and FILE_SIZE gives
        // "4"; because sortStr starts at "0", a null sort or any constant not listed also sends
        // "0".
        FileListSort sort=searchAction.getSort();
        String sortStr="0";
        if (sort== FileListSort.DEFAULT) sortStr="0";
        else if (sort==FileListSort.FILENAME) sortStr="1";
        else if (sort==FileListSort.TIME_UPDATE) sortStr="2";
        else if (sort==FileListSort.TIME_CREATE) sortStr="3";
        else if (sort==FileListSort.FILE_SIZE) sortStr="4";
        reqData.QueryParams.put("Sort", sortStr);
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryFileList, reqData);
        // Starts as null, so if throwOut returns instead of throwing, the caller receives null
        // rather than a parsed list.
        FileListResponse response = null;
        // 200000 is the only code treated as success; only then is the content parsed as JSON into
        // a FileListResponse.
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), FileListResponse.class);
        } else
            ExceptionHelper.throwOut(successResponse);
        return response;
    }

    /**
     * 项目库全局配置
     * @return 项目库配置
     * @throws NdException 请求异常
     */
    public ProjectLibraryOption GetOption() throws NdException {
        // The global option endpoint takes no parameters, so null is passed in place of a
        // RequestData.
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryOption,null);
        ProjectLibraryOption response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), ProjectLibraryOption.class);
        } else
            ExceptionHelper.throwOut(successResponse);
        return response;
    }

    /**
     * 获取项目库列表
     * @param offset 偏移量
     * @param limit 数目
     * @throws NdException 发生异常
     */
    public void GetProjectLibraryList(int offset,int limit)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", offset+"");
        reqData.QueryParams.put("Limit", limit+"");
        // Only the status code is inspected; the list content is neither parsed nor returned, so a
        // caller learns only whether the request succeeded.
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryList, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 获取建议项目库负责人
     * @throws NdException 发生异常
     */
    public void GetProposalLeader()
            throws NdException {
        // A parameterless GET like GetOption, except that the content is not parsed.
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryGetProposalLeader, null);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 获取部门树
     * @param pid 上级部门ID
     * @throws NdException 请求异常
     */
    public void GetDepartmentTree(int pid)
            throws NdException {
        RequestData reqData = new RequestData();
        // Pid is the parent department id, sent as decimal text, e.g. 0 becomes "0".
        reqData.QueryParams.put("Pid", pid+"");
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryDepartmentTree, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 获取部门用户
     * @param depId 部门ID
     * @throws NdException 请求异常
     */
    public void GetDepartmentUser(int depId)
            throws NdException {
        RequestData reqData = new RequestData();
        // DepId selects the department whose users are requested; only success or failure is
        // reported back.
        reqData.QueryParams.put("DepId", depId+"");
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryDepartmentUser, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 创建项目库
     * @param name 名称
     * @param members 成员
     * @throws NdException 请求异常
     */
    public void Create(String name, ProjectLibraryMemberDTO[] members)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("Name", name);
        // fastjson serializes the whole members array into one JSON array string, so every member
        // travels in the single Members form field.
        reqData.FormData.put("Members", JSONObject.toJSONString(members));
        // Creation is a POST, which is why name and members go in FormData rather than
        // QueryParams.
        SuccessResponse successResponse = this.PostAsync(NdApiList.ProjectLibraryCreate,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 获取项目库基本信息
     * @param libraryId 项目库ID
     * @throws NdException 请求异常
     */
    public void MateInfo(int libraryId)
            throws NdException {
        RequestData reqData = new RequestData();
        // The library id goes in the query string of a GET to the meta-info endpoint.
        reqData.QueryParams.put("LibraryId", libraryId+"");
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryMetaInfo,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 添加项目库成员
     * @param libraryId 项目库ID
     * @param member 成员信息
     * @throws NdException 请求异常
     */
    public void AddMember(int libraryId, ProjectLibraryMemberDTO[] member)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("LibraryId", libraryId+"");
        // As in Create, the member array becomes one JSON array string under Members, here paired
        // with the target LibraryId.
        reqData.FormData.put("Members", JSONObject.toJSONString(member));
        SuccessResponse successResponse = this.PostAsync(NdApiList.ProjectLibraryAddMember,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 删除项目库成员
     * @param libraryId 项目库ID
     * @param member 成员信息
     * @throws NdException 请求异常
     */
    public void DeleteMember(int libraryId, LibraryMember[] member)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("LibraryId", libraryId+"");
        // The LibraryMember array is serialized by fastjson into a JSON array string and sent
        // under the RecordIds field.
        reqData.FormData.put("RecordIds", JSONObject.toJSONString(member));
        SuccessResponse successResponse = this.PostAsync(NdApiList.ProjectLibraryDeleteMember,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 获取项目库成员列表
     * @param libraryId 项目库ID
     * @throws NdException 请求异常
     */
    public void GetMemberList(int libraryId, int offset, int limit)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("LibraryId", libraryId+"");
        // Offset and Limit page through the member list, e.g. offset 20 with limit 10 asks for the
        // third page of ten.
        reqData.QueryParams.put("Offset", offset+"");
        reqData.QueryParams.put("Limit", limit+"");
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryMemberList,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 变更项目库成员身份
     * @param libraryId 项目库ID
     * @throws NdException 请求异常
     */
    public void ChgMemberIdentity(int libraryId,int userId, String identity)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("LibraryId", libraryId+"");
        reqData.FormData.put("UserId", userId+"");
        // identity is forwarded as given; no value check happens here.
        reqData.FormData.put("Identity", identity);
        SuccessResponse successResponse = this.PostAsync(NdApiList.ProjectLibraryChgIdentity,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 可添加的项目库成员
     * @param libraryId 项目库ID
     * @throws NdException 请求异常
     */
    public void GetMemberToBe(int libraryId, String searchName,int offset, int limit)
            throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("LibraryId", libraryId+"");
        reqData.QueryParams.put("Offset", offset+"");
        reqData.QueryParams.put("Limit", limit+"");
        // searchName is added unchanged alongside the paging values.
        reqData.QueryParams.put("SearchName", searchName);
        SuccessResponse successResponse = this.GetAsync(NdApiList.ProjectLibraryGetMemberToBe,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 解散项目库
     * @param libraryId 项目库ID
     * @throws NdException 请求异常
     */
    public void ProjectLibraryDisband(int libraryId)
            throws NdException {
        RequestData reqData = new RequestData();
        // Disbanding needs only the library id, sent by POST in FormData.
        reqData.FormData.put("LibraryId", libraryId+"");
        SuccessResponse successResponse = this.PostAsync(NdApiList.ProjectLibraryDisband,reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }
}
