/*
 * Fetches server-wide information: the public key, server info, user roles, enabled plugins, one
 * plugin's open info, a captcha, and update-check data. Each method sends one GET to an NdApiList
 * endpoint and treats code 200000 as success; other codes go to ExceptionHelper.throwOut, and the
 * local result then stays null. Single objects are parsed with JSONObject.parseObject, while roles
 * and plugin data arrive as JSON arrays read with parseArray.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdApiList;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.account.updateCheck.UpdateCheckInfo;
import com.bralatec.core.modes.openInfo.NdServerCaptcha;
import com.bralatec.core.modes.openInfo.NdServerInfoResponse;
import com.bralatec.core.modes.openInfo.NdUserRole;
import com.bralatec.core.modes.openInfo.NdUserRolesResponse;
import com.bralatec.core.modes.openInfo.ServerKeyResponse;
import com.bralatec.core.modes.plugin.PluginOpenInfoItem;
import com.bralatec.core.modes.responseBean.SuccessResponse;

import java.util.ArrayList;

/**
 * @Description 接口详细信息Reference
 */
public class NdOpenInfoService extends ApiServiceBase {
    /**
     * 获取公共用户密钥
     *
     * @return 公共密钥
     * @throws NdException NdException
     */
    public ServerKeyResponse GetServerKeyAsync() throws NdException {
        ServerKeyResponse response = null;
        // The endpoint takes no parameters, so GetAsync receives null request data; server info,
        // roles, enabled plugins and the captcha are fetched the same way.
        SuccessResponse successResponse = GetAsync(NdApiList.OpenInfoServerKey, null);
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), ServerKeyResponse.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    public NdServerInfoResponse GetServerInfo() throws NdException {
        NdServerInfoResponse response = null;
        SuccessResponse successResponse = GetAsync(NdApiList.OpenInfoApp, null);
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NdServerInfoResponse.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    public NdUserRolesResponse GetServerUserRoles() throws NdException {
        NdUserRolesResponse response = null;
        SuccessResponse successResponse = GetAsync(NdApiList.OpenInfoUserRole, null);
        if (successResponse.getCode() == 200000) {
            // The content is a JSON array, parsed element by element into NdUserRole, cast to
            // ArrayList and wrapped in NdUserRolesResponse.
            response = new NdUserRolesResponse((ArrayList<NdUserRole>) JSONObject.parseArray(successResponse.getContent(), NdUserRole.class));
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 获取启用的插件
     *
     * @return 启用的插件列表
     * @throws NdException NdException
     */
    public ArrayList<String> GetEnabledPlugin() throws NdException {
        ArrayList<String> list = null;
        SuccessResponse successResponse = GetAsync(NdApiList.PluginEnabled, null);
        if (successResponse.getCode() == 200000) {
            // The content is a JSON array of strings, returned directly as the list after the cast
            // to ArrayList.
            list = (ArrayList<String>) JSONObject.parseArray(successResponse.getContent(), String.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return list;
    }

    /**
     * 获取插件开放信息
     *
     * @param plugin 插件名
     * @return 插件开放信息
     * @throws NdException NdException
     */
    public ArrayList<PluginOpenInfoItem> GetPluginOpenInfo(String plugin) throws NdException {
        RequestData reqData = new RequestData();
        // Plugin is added as given, with no null or empty check, unlike the optional keyword
        // filters in the other services.
        reqData.QueryParams.put("Plugin", plugin);
        ArrayList<PluginOpenInfoItem> list = null;
        SuccessResponse successResponse = GetAsync(NdApiList.PluginOpenInfo, reqData);
        if (successResponse.getCode() == 200000) {
            // Handles the array the same way as GetEnabledPlugin, but maps each element to
            // PluginOpenInfoItem.
            list = (ArrayList<PluginOpenInfoItem>) JSONObject.parseArray(successResponse.getContent(), PluginOpenInfoItem.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return list;
    }

    /**
     * 获取验证码
     *
     * @return 验证码图片
     * @throws NdException NdException
     */
    public NdServerCaptcha getCaptcha() throws NdException {
        NdServerCaptcha response = null;
        SuccessResponse successResponse = GetAsync(NdApiList.OpenInfoCaptcha, null);
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), NdServerCaptcha.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }

    /**
     * 版本更新检测
     *
     * @param appType  应用名
     * @param version  版本
     * @return 版本更新信息
     * @throws NdException NdException
     */
    public UpdateCheckInfo UpdateCheck(String appType, String version) throws NdException {
        RequestData reqData = new RequestData();
        // Both values are sent as given, without a null or empty check.
        reqData.QueryParams.put("Version", version);
        reqData.QueryParams.put("AppType", appType);
        SuccessResponse successResponse = GetAsync(NdApiList.UpdateCheck, reqData);
        UpdateCheckInfo response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), UpdateCheckInfo.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }
}
