/*
 * Returns the menu item list for a login name, locale and menu type, filling in defaults before it
 * calls the menu web service. The request context supplies the user name that overrides the
 * loginName parameter. The context is also passed on along with the resolved values.
 */
package com.elteto.lcp.ws.controllers;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.ws.service.IMenuWsService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.function.dto.MenuItem;
import com.zennomex.hap.system.controllers.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 首页 Controller.
 */
@Controller
public class MenuController extends BaseController {

    @Autowired
    private IMenuWsService menuWsService;


    /**
     * Both paths map here. The list is returned directly rather than wrapped in ResponseData, and
     * queryAll defaults to false.
     */
    @GetMapping(value = {"/getMenuData","/api/restful/getMenuData"})
    @ResponseBody
    public List<MenuItem> getMenuData(HttpServletRequest request,
                                      HttpServletResponse response,
                                      String loginName,
                                      String locale, String type,
                                      @RequestParam(defaultValue = "false") boolean queryAll) {
        IRequest requestContext = createRequestContext(request);
        // A null, empty or whitespace-only locale becomes zh_CN.
        if (StrUtil.isBlank(locale)){
            locale = "zh_CN";
        }
        // the logged-in user takes precedence over the requested login name
        String requestUserName = requestContext.getUserName();
        if (StrUtil.isNotBlank(requestUserName)){
            loginName = requestUserName;
        }
        // A blank type becomes pc_; any other value is lower-cased, so PC_ becomes pc_.
        if (StrUtil.isBlank(type)){
            type = "pc_";
        } else {
            type = type.toLowerCase();
        }
        return menuWsService.getMenuData(requestContext,loginName,locale,type, queryAll);
    }

}
