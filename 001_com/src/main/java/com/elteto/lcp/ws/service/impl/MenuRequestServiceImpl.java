/*
 * Builds the current user's menu for the desktop ("pc_") or external ("out_") module group. It
 * asks IMenuWsService for the user's items with locale zh_CN and only granted functions. The items
 * are wrapped in one MenuResult that carries the configured system name, sort 0 and an empty host.
 * Each public method returns a new list holding exactly that one result.
 */
package com.elteto.lcp.ws.service.impl;

import com.elteto.lcp.ws.dto.MenuResult;
import com.elteto.lcp.ws.service.IMenuRequestService;
import com.elteto.lcp.ws.service.IMenuWsService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.function.dto.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Service;

/**
 * function: 获取当前用户菜单数据
 */
@PropertySource(value = "classpath:config.properties", encoding = "utf-8")
@Service
public class MenuRequestServiceImpl implements IMenuRequestService {

    @Autowired
    private IMenuWsService menuWsService;

    /**
     * Falls back to the literal 菜单 when sys.name is absent from config.properties.
     */
    @Value("${sys.name:菜单}")
    private String systemName;

    /**
     * function: 获取当前菜单及其权限
     */
    @Override
    public List<MenuResult> getCurrentMenuData(IRequest request) {
        List<MenuResult> menuResults = new ArrayList<>();
        menuResults.add(getCurrentMenu(request));
        return menuResults;
    }

    @Override
    public List<MenuResult> getCurrentOutMenuData(IRequest request) {
        List<MenuResult> menuResults = new ArrayList<>();
        menuResults.add(getCurrentOutMenu(request));
        return menuResults;
    }

    /**
     * function: 获取当前菜单的实体类数据
     */
    private MenuResult getCurrentMenu(IRequest requestContext) {
        //获取菜单及权限相关数据
        List<MenuItem> menuItemList = menuWsService.getMenuData(requestContext, requestContext.getUserName(), "zh_CN", "pc_",false);
        //封装数据
        MenuResult menuResult = new MenuResult();
        // The items come from getMenuData with type "pc_" and queryAll false. They are functions
        // granted to the user's roles, plus their ancestors, from modules not prefixed dd_, wx_,
        // app_ or out_.
        menuResult.setMenuItemList(menuItemList);
        menuResult.setSystemName(systemName);
        menuResult.setSort(0L);
        menuResult.setHost("");
        return menuResult;
    }

    /**
     * function: 获取当前外部菜单的实体类数据
     */
    private MenuResult getCurrentOutMenu(IRequest requestContext) {
        //获取菜单及权限相关数据
        List<MenuItem> menuItemList = menuWsService.getMenuData(requestContext, requestContext.getUserName(), "zh_CN", "out_",false);
        //封装数据
        MenuResult menuResult = new MenuResult();
        // Built the same way as getCurrentMenu. Only the type "out_" differs, which keeps only
        // module codes starting with out_.
        menuResult.setMenuItemList(menuItemList);
        menuResult.setSystemName(systemName);
        menuResult.setSort(0L);
        menuResult.setHost("");
        return menuResult;
    }

}
