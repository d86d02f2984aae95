/*
 * Wraps the current user's account endpoints: reading profile settings, changing the nickname,
 * phone, email and password, listing, counting and removing login devices, and querying
 * file-operation logs. Each method fills a RequestData with form fields for PostAsync or query
 * parameters for GetAsync, or sends null when there are no inputs. On response code 200000 the
 * content is parsed with fastjson; other codes go to ExceptionHelper.throwOut. The parsing differs
 * by endpoint: some results sit under a named field ("Info", "Summary"), one is a bare JSON array,
 * and the rest map the whole content.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.NdLog.LogType;
import com.bralatec.core.modes.NdLog.NdFileLogList;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.core.modes.user.DeviceCount;
import com.bralatec.core.modes.user.NdDeviceList;
import com.bralatec.core.modes.user.NdUserIfo;
import com.bralatec.utils.NdStringUtil;

import java.util.ArrayList;

public class NdUserService extends ApiServiceBase {
    /**
     * 个人设置信息MySettingInfo
     * 获取个人设置信息
     */
    public NdUserIfo MySettingInfo() throws NdException {
        // The content is a JSON object, and only its "Info" field is mapped onto NdUserIfo, so the
        // other top-level fields are dropped.
        SuccessResponse successResponse = GetAsync(NdApiList.MySettingInfo, null);
        NdUserIfo response = null;
        if (successResponse.getCode() == 200000) {
            JSONObject object = JSON.parseObject(successResponse.getContent());
            response = JSONObject.parseObject(object.getString("Info"), NdUserIfo.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 修改昵称ModifyNickname
     * 修改用户昵称
     */
    public boolean ModifyNickname(String nickname) throws NdException {
        RequestData reqData = new RequestData();
        // The nickname is sent as given, and this method does no length or empty check on it.
        reqData.FormData.put("Nickname", nickname);

        SuccessResponse successResponse = PostAsync(NdApiList.ModifyNickname, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }

        return true;
    }

    /**
     * 修改手机号ModifyPhone
     * 修改手机号码
     */
    public boolean ModifyPhone(String newPhone) throws NdException {
        RequestData reqData = new RequestData();
        // The new phone number goes out unvalidated as the single "Phone" form field.
        reqData.FormData.put("Phone", newPhone);

        SuccessResponse successResponse = PostAsync(NdApiList.ModifyPhone, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }

        return true;
    }

    /**
     * 修改邮箱ModifyEmail
     * 修改邮箱地址
     */
    public boolean ModifyEmail(String newMail) throws NdException {
        RequestData reqData = new RequestData();
        // The new address goes out unvalidated as the single "Email" form field.
        reqData.FormData.put("Email", newMail);

        SuccessResponse successResponse = PostAsync(NdApiList.ModifyEmail, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }

        return true;
    }

    /**
     * 修改密码ModifyPassword
     * 修改用户密码
     */
    public boolean ModifyPassword(String passwordOld, String passwordNew) throws NdException {
        RequestData reqData = new RequestData();
        // The old and new passwords travel together as form fields of one POST.
        reqData.FormData.put("PasswordOld", passwordOld);
        reqData.FormData.put("PasswordNew", passwordNew);

        SuccessResponse successResponse = PostAsync(NdApiList.ModifyPass, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }

        return true;
    }

    /**
     * 登录设备列表DeviceList
     * 获取登录设备列表
     */
    public NdDeviceList GetDeviceList(int offset, int limit) throws NdException {
        RequestData reqData = new RequestData();
        // Unlike MyFileOperationLogList, the offset and limit pass through unchanged, with no
        // default for a non-positive limit.
        reqData.QueryParams.put("Offset", offset + "");
        reqData.QueryParams.put("Limit", limit + "");

        SuccessResponse successResponse = GetAsync(NdApiList.MyDeviceList, reqData);
        NdDeviceList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NdDeviceList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 登录设备统计DeviceCount
     * 获取登录设备统计信息
     */
    public DeviceCount GetDeviceCount() throws NdException {
        SuccessResponse successResponse = GetAsync(NdApiList.MyDeviceCount, null);
        DeviceCount response = null;
        if (successResponse.getCode() == 200000) {
            JSONObject object = JSON.parseObject(successResponse.getContent());
            // The counts are nested under the "Summary" field of the content, which is extracted
            // before mapping onto DeviceCount.
            response = JSONObject.parseObject(object.getString("Summary"), DeviceCount.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 删除登录设备DeleteDevice
     * 删除指定登录设备
     */
    public boolean DeleteDevice(int deviceId) throws NdException {
        RequestData reqData = new RequestData();
        // A single device id is sent in the "Ids" field, as a one-element comma list.
        reqData.FormData.put("Ids", deviceId + "");

        SuccessResponse successResponse = PostAsync(NdApiList.DeleteMyDevice, reqData);
        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }

        return true;
    }

    /**
     * 操作日志类型列表
     * 获取文件操作日志的类型
     */
    public ArrayList<LogType> OperationTypeList() throws NdException {
        SuccessResponse successResponse = GetAsync(NdApiList.MyOperationLogType, null);
        ArrayList<LogType> list = null;
        if (successResponse.getCode() == 200000) {
            // The content is itself a JSON array, and each element is mapped onto one LogType.
            list = (ArrayList<LogType>) JSONObject.parseArray(successResponse.getContent(), LogType.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return list;
    }

    /**
     * 文件操作日志列表
     * 查询文件操作日志
     *
     * @param startTime 格式：时间戳
     * @param endTime   格式：时间戳
     */
    public NdFileLogList MyFileOperationLogList(int offset, int limit, int startTime, int endTime, int type, String ip) throws NdException {
        // A non-positive limit becomes 100. StartTime, EndTime and Type are sent only when
        // positive, and IP only when NdStringUtil reports it is not null or empty. Example: (0, 0,
        // 0, 0, 0, null) sends just Limit=100 and Offset=0.
        if (limit <= 0) limit = 100;
        RequestData reqData = new RequestData();
        if (startTime > 0) reqData.QueryParams.put("StartTime", startTime + "");
        if (endTime > 0) reqData.QueryParams.put("EndTime", endTime + "");
        if (type > 0) reqData.QueryParams.put("Type", type + "");
        if (!NdStringUtil.IsNullOrEmpty(ip)) reqData.QueryParams.put("IP", ip);

        reqData.QueryParams.put("Limit", limit + "");
        reqData.QueryParams.put("Offset", offset + "");

        SuccessResponse successResponse = GetAsync(NdApiList.MyOperationLogList, reqData);
        NdFileLogList response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NdFileLogList.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

}
