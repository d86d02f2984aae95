package com.elteto.lcp.ws.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.function.dto.MenuItem;

import java.util.List;

/**
 * 菜单查询.
 *
 */
public interface IMenuWsService {

    /**
     * 根据用户请求参数查询菜单.
     *
     * @param request 请求参数
     * @param systemCode 菜单中设置的系统
     * @param menuType 类型
     * @param level 查询菜单大层级类型
     * @param fullUrlFlag 是否返回完整地址
     * @return 返回菜单.
     */
    List<MenuItem> getMenuData(IRequest request,String systemCode,String menuType,String level, boolean fullUrlFlag);

    /**
     * Menus reachable from the given role ids, filtered by menu type.
     */
    List<MenuItem> selectRoleFunctions(IRequest request, Long[] roleIds,String menuType,boolean fullUrlFlag);
}
