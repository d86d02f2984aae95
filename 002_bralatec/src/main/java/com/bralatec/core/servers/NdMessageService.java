/*
 * Wraps the instant-messaging endpoints of the server API: chat lists and records, sending text,
 * accepting files, department members, the unread count, clearing chats and the friend list. Each
 * method packs its arguments as strings into a new RequestData, as query parameters for GetAsync
 * or form fields for PostAsync, and sends it to an NdApiList endpoint. A response code of 200000
 * counts as success: methods returning a model parse its content with fastjson, and boolean ones
 * return true. Any other code is handed to ExceptionHelper.throwOut. The class declares no fields
 * of its own, so calls need no particular order.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.message.ChatList;
import com.bralatec.core.modes.message.ChatRecord;
import com.bralatec.core.modes.message.FriendList;
import com.bralatec.core.modes.organization.OrganizationMemberList;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.utils.NdStringUtil;

import java.util.ArrayList;

/**
 * @Description 即时通信接口Reference
 */
public class NdMessageService extends ApiServiceBase {
    /**
     * 聊天记录
     *
     * @param offset   开始位置
     * @param limit    获取条数
     * @param keywords 查询条件
     * @return 聊天信息列表数据
     * @throws NdException NdException
     */
    public ChatList GetChatList(int offset, int limit, String keywords) throws NdException {
        // Offset and Limit become decimal strings by concatenation, e.g. offset 20 and limit 10
        // send Offset=20 and Limit=10. Keywords is added only when NdStringUtil.IsNullOrEmpty is
        // false, so a null or empty search sends no filter at all.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", "" + offset);
        reqData.QueryParams.put("Limit", "" + limit);
        if (!NdStringUtil.IsNullOrEmpty(keywords)) {
            reqData.QueryParams.put("Keywords", keywords);
        }
        SuccessResponse successResponse = GetAsync(NdApiList.MessageChatList, reqData);
        ChatList response = null;
        // On 200000 the content string is mapped onto ChatList. Otherwise the response goes to
        // ExceptionHelper.throwOut, and the method returns whatever response holds, which is null
        // unless it was parsed.
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), ChatList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 聊天详情
     *
     * @param chatUserId 聊天用户id，用户id或群id
     * @param offset     开始位置
     * @param limit      获取条数
     * @return 聊天详情分页数据
     * @throws NdException NdException
     */
    public ChatRecord GetChatRecord(int chatUserId, int offset, int limit) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", "" + offset);
        reqData.QueryParams.put("Limit", "" + limit);
        reqData.QueryParams.put("ChatUserId", "" + chatUserId);
        SuccessResponse successResponse = GetAsync(NdApiList.MessageChatRecord, reqData);
        ChatRecord response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), ChatRecord.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }


    /**
     * 发送文本消息
     *
     * @param targetUserId 目标的userid 如果是群的话是groupid
     * @param content      消息内容
     * @return True or false
     * @throws NdException NdException
     */
    public boolean SendTextMessage(int targetUserId, String content) throws NdException {
        RequestData reqData = new RequestData();
        // Sent as POST form fields rather than query parameters; content is put as given, with no
        // null or empty check.
        reqData.FormData.put("TargetUserId", "" + targetUserId);
        reqData.FormData.put("Message", content);
        SuccessResponse successResponse = PostAsync(NdApiList.MessageSendTextMessage, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 接收发送来的文件
     *
     * @param mailId 邮件id
     * @param allow  是否允许接收文件
     * @return True or false
     * @throws NdException NdException
     */
    public boolean AcceptFile(int mailId, boolean allow) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("MailId", "" + mailId);
        // Operation starts as 1 and is rewritten to 0 when allow is false, so the server receives
        // 1 to accept the file and 0 to refuse it.
        reqData.FormData.put("Operation", "1");
        if (!allow) {
            reqData.FormData.put("Operation", "0");
        }
        SuccessResponse successResponse = PostAsync(NdApiList.MessageAcceptFile, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 获取部门成员列表
     *
     * @param departmentId 组织id
     * @return 部门成员列表
     * @throws NdException NdException
     */
    public OrganizationMemberList GetOrganizationalMemberList(int departmentId) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("DepartmentId", "" + departmentId);
        SuccessResponse successResponse = GetAsync(NdApiList.MessageOrgMemberList, reqData);
        OrganizationMemberList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), OrganizationMemberList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取未读消息数量
     *
     * @throws NdException NdException
     */
    public void MessageCount() throws NdException {
        // The endpoint takes no parameters, so null is passed as the request data; only the status
        // code is checked.
        SuccessResponse successResponse = GetAsync(NdApiList.MessageCount, null);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
    }

    /**
     * 清除会话
     *
     * @param ids 消息id集
     * @return True or false
     * @throws NdException NdException
     */
    public boolean ClearChat(int[] ids) throws NdException {
        RequestData reqData = new RequestData();
        // Ids are joined with commas, e.g. {3, 17} becomes 3,17. An empty array still posts a
        // request with an empty Ids value, unlike DeleteNotification, which returns early on an
        // empty array.
        ArrayList<String> list = new ArrayList<String>();
        for (int id : ids) {
            list.add("" + id);
        }
        reqData.FormData.put("Ids", String.join(",", list));
        SuccessResponse successResponse = PostAsync(NdApiList.MessageClearChat, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 好友列表
     *
     * @param keywords 搜索关键字
     * @throws NdException NdException
     */
    public FriendList Friends(String keywords) throws NdException {
        RequestData reqData = new RequestData();
        // Keywords goes into the POST form even when null or empty, unlike GetChatList, which
        // leaves the filter out in that case.
        reqData.FormData.put("Keywords", keywords);
        SuccessResponse successResponse = PostAsync(NdApiList.MessageUsers, reqData);
        FriendList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), FriendList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }
}
