/*
 * Serves a GET endpoint under a public path that passes a client id, client secret and optional
 * employee code to IApiOauthService.getAccessToken. The result is wrapped in ResponseData.
 */
package com.elteto.lcp.restful.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.restful.service.IApiOauthService;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ApiOauthController extends ExtensionBaseController {

    @Autowired
    private IApiOauthService apiOauthService;

    @GetMapping("/api/public/lcp/restful/get_token")
    @ResponseBody
    public ResponseData getAccessToken(HttpServletRequest request,
                                       @RequestParam String clientId,
                                       @RequestParam String clientSecret,
                                       String employeeCode) throws Exception {
        return new ResponseData(apiOauthService.getAccessToken(clientId, clientSecret, employeeCode, request));
    }
}
