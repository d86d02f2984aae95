/*
 * Exposes HTTP endpoints for quick-login app users: register a PIN for the signed-in user on a
 * device, look up registrations by IMEI, delete users in bulk, and bind the user's push client id
 * to an alias. Each handler hands off to IAppUserService. The register and bind handlers build an
 * IExtensionRequest from the HTTP request, so the service works with the current user name.
 */
package com.elteto.lcp.app.controllers;

import com.elteto.lcp.app.dto.AppUser;
import com.elteto.lcp.app.service.IAppUserService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * AppUserController
 * APP应用用户Controller
 *
 */
@Controller
public class AppUserController extends ExtensionBaseController {

    @Autowired
    private IAppUserService service;

    /**
     * 新增APP应用用户
     */
    @PostMapping("/lcp/app/user/register")
    @ResponseBody
    public ResponseData update(@RequestBody AppUser dto, BindingResult result, HttpServletRequest request)
            throws Exception {
        // Validation runs first so the @Length limits on AppUser fields are checked. On any error
        // the handler returns a failed ResponseData carrying the message, and the service is never
        // called.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        // The service replaces the body's userName with the context's user name, so a name sent by
        // the client is ignored.
        service.register(requestContext, dto);
        return new ResponseData(true);
    }

    /**
     * 根据imei码查询注册的用户名
     * @param request http请求
     * @param imei imei码
     * @return
     */
    @GetMapping("/api/public/app/user/registered/{imei}")
    @ResponseBody
    public ResponseData queryRegisteredByImei(HttpServletRequest request, @PathVariable String imei) {
        // This route sits under /api/public/, unlike the /lcp/ routes. The result is the mapper's
        // list and may be empty.
        return new ResponseData(service.queryRegisteredByImei(imei));
    }

    /**
     * 删除APP应用用户
     */
    @PostMapping("/lcp/app/user/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<AppUser> dto) {
        service.batchDelete(dto);
        return new ResponseData();
    }

    /**
     * 用户推送消息标识清单绑定别名
     *
     * @param request http请求
     * @param appUser 用户通知标识信息
     */
    @PostMapping("/lcp/app/push/alias/bind")
    @ResponseBody
    public ResponseData bindAlias(HttpServletRequest request, @RequestBody AppUser appUser) throws Exception {
        IExtensionRequest requestContext = createRequestContext(request);
        // Overwrites any user name from the body with the signed-in user's name, which then serves
        // as the push alias.
        appUser.setUserName(requestContext.getUserName());
        service.bindAlias(request, appUser);
        return new ResponseData(true);
    }
}
