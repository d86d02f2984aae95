/*
 * Wraps the notification endpoints: listing by type and read state, deleting and marking read,
 * accepting or refusing group invitations, fetching the detail of each notification kind, and
 * downloading an announcement attachment. Methods build a RequestData and call GetAsync, PostAsync
 * or GetStreamAsync from ApiServiceBase with an NdApiList endpoint. Both GetList overloads funnel
 * into listNotification, which turns a failed response into an empty NotificationList instead of
 * calling ExceptionHelper.throwOut. The detail and action methods treat 200000 as the only success
 * code and pass anything else to ExceptionHelper.throwOut.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.ProgressListener;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.enums.notification.NotificationType;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.notification.NotificationList;
import com.bralatec.core.modes.notification.groupInvitation.GroupInvitationDetailed;
import com.bralatec.core.modes.notification.notificationSendFile.NotificationSendFileDetailed;
import com.bralatec.core.modes.notification.shareInvitation.ShareInvitationDetailed;
import com.bralatec.core.modes.notification.sysNotificationDetailed.SysNotificationDetailed;
import com.bralatec.core.modes.responseBean.SuccessResponse;

import java.util.ArrayList;

/**
 * @Description 消息通知接口Reference
 */
public class NdNotificationService extends ApiServiceBase {

    /**
     * Maps the NotificationType to a numeric MessageType: ALL to 0, SEND_FILE to 2, SYSTEM_NOTICE
     * to 3, GROUP_INVITATION to 4, SHARE_INVITATION to 5, and any other constant leaves
     * MessageType out. A null type throws NullPointerException at the switch. This overload always
     * sends ReadStatus 0, while the overload with isRead sends 1 or 2, so the two are not
     * interchangeable.
     */
    public NotificationList GetList(NotificationType type, int offset, int limit) {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", "" + offset);
        reqData.QueryParams.put("Limit", "" + limit);
        switch (type) {
            case ALL:
                reqData.QueryParams.put("MessageType", "0");
                break;
            case SEND_FILE:
                reqData.QueryParams.put("MessageType", "2");
                break;
            case SYSTEM_NOTICE:
                reqData.QueryParams.put("MessageType", "3");
                break;
            case GROUP_INVITATION:
                reqData.QueryParams.put("MessageType", "4");
                break;
            case SHARE_INVITATION:
                reqData.QueryParams.put("MessageType", "5");
                break;
            default:
                break;
        }
        reqData.QueryParams.put("ReadStatus", "0");
        return listNotification(reqData);
    }

    /**
     * Uses the same MessageType mapping as the other overload. ReadStatus is first set to 2 and
     * rewritten to 1 when isRead is true, so false sends 2 and this overload never sends 0.
     */
    public NotificationList GetList(NotificationType type, int offset, int limit, boolean isRead) {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("Offset", "" + offset);
        reqData.QueryParams.put("Limit", "" + limit);
        switch (type) {
            case ALL:
                reqData.QueryParams.put("MessageType", "0");
                break;
            case SEND_FILE:
                reqData.QueryParams.put("MessageType", "2");
                break;
            case SYSTEM_NOTICE:
                reqData.QueryParams.put("MessageType", "3");
                break;
            case GROUP_INVITATION:
                reqData.QueryParams.put("MessageType", "4");
                break;
            case SHARE_INVITATION:
                reqData.QueryParams.put("MessageType", "5");
                break;
            default:
                break;
        }
        reqData.QueryParams.put("ReadStatus", "2");
        if (isRead) { // 已读
            reqData.QueryParams.put("ReadStatus", "1");
        }
        return listNotification(reqData);
    }

    /**
     * Shared by both GetList overloads. On 200000 the content is parsed into NotificationList. On
     * any other code no exception is raised; an empty list with count 0 is built instead, so to
     * the caller a failed call looks the same as having no notifications.
     */
    private NotificationList listNotification(RequestData reqData) {
        SuccessResponse successResponse = GetAsync(NdApiList.NotificationList, reqData);
        NotificationList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NotificationList.class);
        } else {
            response = new NotificationList();
            response.setCount(0);
            response.setList(new ArrayList<>());
        }
        return response;
    }

    /**
     * 删除消息
     *
     * @param ids 消息id集
     * @return True or false
     * @throws NdException NdException
     */
    public boolean DeleteNotification(int[] ids) throws NdException {
        // An empty array returns true without sending any request. A null array fails here with
        // NullPointerException.
        if (ids.length <= 0) {
            return true;
        }
        // Ids go out as one comma-separated string, e.g. {4, 9, 12} posts Ids=4,9,12.
        ArrayList<String> list = new ArrayList<String>();
        for (int id : ids) {
            list.add("" + id);
        }
        RequestData reqData = new RequestData();
        reqData.FormData.put("Ids", String.join(",", list));
        SuccessResponse successResponse = PostAsync(NdApiList.NotificationDelete, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 设置消息为已读
     *
     * @param ids 消息id集
     * @return True or false
     * @throws NdException NdException
     */
    public boolean NotificationRead(int[] ids) throws NdException {
        // Same early return on an empty array and same comma-joined Ids as DeleteNotification,
        // posted to the NotificationRead endpoint instead.
        if (ids.length <= 0) {
            return true;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int id : ids) {
            list.add("" + id);
        }
        RequestData reqData = new RequestData();
        reqData.FormData.put("Ids", String.join(",", list));
        SuccessResponse successResponse = PostAsync(NdApiList.NotificationRead, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 群组邀请处理
     *
     * @param msgId 消息id
     * @param allow 是否允许进群
     * @return True or false
     * @throws NdException NdException
     */
    public boolean NotificationDeal(int msgId, boolean allow) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("MsgId", "" + msgId);
        // Operation is 1 to accept and is rewritten to 2 to refuse. AcceptFile sends 0 for
        // refusal, so the refusal codes differ between the two endpoints.
        reqData.FormData.put("Operation", "1");
        if (!allow) {
            reqData.FormData.put("Operation", "2");
        }
        SuccessResponse successResponse = PostAsync(NdApiList.NotificationDeal, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }
        return true;
    }

    /**
     * 群组邀请消息详情
     *
     * @param msgId 消息id
     * @throws NdException NdException
     */
    public GroupInvitationDetailed DetailedGroupInvitation(int msgId) throws NdException {
        // Each detail method from here on has the same shape: MsgId as a query parameter, then on
        // 200000 the content parsed into the detail type for that kind of notification.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("MsgId", "" + msgId);
        SuccessResponse successResponse = GetAsync(NdApiList.GroupInvitation, reqData);
        GroupInvitationDetailed response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), GroupInvitationDetailed.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 分享消息详情
     *
     * @param msgId 消息id
     * @throws NdException NdException
     */
    public ShareInvitationDetailed DetailedShareInvitation(int msgId) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("MsgId", "" + msgId);
        SuccessResponse successResponse = GetAsync(NdApiList.ShareInvitation, reqData);
        ShareInvitationDetailed response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), ShareInvitationDetailed.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 公告详情
     *
     * @param msgId 消息id
     * @throws NdException NdException
     */
    public SysNotificationDetailed DetailedSysNotificationInfo(int msgId) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("MsgId", "" + msgId);
        SuccessResponse successResponse = GetAsync(NdApiList.SysNotificationInfo, reqData);
        SysNotificationDetailed response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), SysNotificationDetailed.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 下载文件
     *
     * @param announcementId 公告Id
     * @param attachmentId   公告的附件id
     * @param localFileName  本地文件名或文件的完整路径,若为文件名,则文件保存在当前过程所在的目录
     * @param overWrite      是否覆盖已有的文件。若为false，发现同名的文件时，不会下载文件。若为true，将会覆盖已有的文件
     */
    public void DownloadAttachment(int announcementId, int attachmentId, String localFileName, boolean overWrite, ProgressListener listener) {
        // No SuccessResponse is checked here. The target file name, the overWrite flag and the
        // listener are passed straight to GetStreamAsync, which handles saving and progress
        // reporting.
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("AnnouncementId", "" + announcementId);
        reqData.QueryParams.put("AttachmentId", "" + attachmentId);
        GetStreamAsync(NdApiList.DownloadFile, reqData, localFileName, overWrite, listener);
    }

    /**
     * 文件详情
     *
     * @param msgId 消息id
     * @throws NdException NdException
     */
    public NotificationSendFileDetailed DetailedNotificationSendFile(int msgId) throws NdException {
        RequestData reqData = new RequestData();
        reqData.QueryParams.put("MsgId", "" + msgId);
        SuccessResponse successResponse = GetAsync(NdApiList.NotificationSendFile, reqData);
        NotificationSendFileDetailed response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NotificationSendFileDetailed.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }
}
