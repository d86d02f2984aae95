package com.elteto.lcp.app.service;

import com.elteto.lcp.app.dto.AppUser;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * AppUserService
 * APP应用用户Service
 *
 */
public interface IAppUserService extends IExtensionBaseService<AppUser>, ProxySelf<IAppUserService> {

    /**
     * 新增APP应用用户
     *
     * @param requestContext
     * @param appUser        APP应用用户信息
     */
    void register(IRequest requestContext, AppUser appUser) throws Exception;

    /**
     * @param imei imei码
     * @return
     */
    List<AppUser> queryRegisteredByImei(String imei);

    /**
     * @param userName 用户名
     * @param pin      快捷登录码
     * @param imei     imei码
     * @return
     */
    boolean checkUsernameAndPin(String userName, String pin, String imei) throws Exception;

    /**
     * 用户推送消息标识清单绑定别名
     *
     * @param request http请求
     * @param appUser 用户通知标识信息
     */
    void bindAlias(HttpServletRequest request, AppUser appUser) throws Exception;
}
