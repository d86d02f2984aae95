/*
 * Exposes two GET endpoints. Each builds a request context from the servlet request and asks the
 * menu request service for either the current menu data or the current out menu data. The returned
 * list is wrapped in ResponseData.
 */
package com.elteto.lcp.ws.controllers;

import com.elteto.lcp.ws.dto.MenuResult;
import com.elteto.lcp.ws.service.IMenuRequestService;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 首页 Controller.
 */
@Controller
public class MenuRequestController extends BaseController {

    @Autowired
    private IMenuRequestService menuRequestService;


    /**
     * The only input is the request context; no request parameters are bound.
     */
    @GetMapping(value = "sys/rest/getCurrentMenuData")
    @ResponseBody
    public ResponseData getCurrentMenuData(HttpServletRequest request) {
        List<MenuResult> menuResults = menuRequestService.getCurrentMenuData(this.createRequestContext(request));
        return new ResponseData(menuResults);
    }

    /**
     * Follows the same flow as the current menu endpoint but calls getCurrentOutMenuData instead.
     */
    @GetMapping(value = "sys/rest/getCurrentOutMenuData")
    @ResponseBody
    public ResponseData getCurrentOutMenuData(HttpServletRequest request) {
        List<MenuResult> menuResults = menuRequestService.getCurrentOutMenuData(this.createRequestContext(request));
        return new ResponseData(menuResults);
    }


}
