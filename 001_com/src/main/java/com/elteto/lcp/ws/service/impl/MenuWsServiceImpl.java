/*
 * Builds a user's menu tree. getMenuData resolves the user's roles, and selectRoleFunctions
 * filters the locale's cached functions by module-code prefix and role grants. createMenuRecursive
 * then links MenuItem nodes to their ancestors, and the sorted roots are returned. For type "dd_",
 * recursionMenuItemList then rewrites portal task-list leaf URLs using the workflow processes
 * available to the user. getMenuData passes those processes through a ThreadLocal that it sets
 * before the walk and removes after it, so the walk depends on that map being present.
 */
package com.elteto.lcp.ws.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper;
import com.elteto.lcp.upload.service.IFastDfsService;
import com.elteto.lcp.utils.CommonUtil;
import com.elteto.lcp.ws.service.IMenuWsService;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.service.IRole;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.cache.impl.HashStringRedisCacheGroup;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.function.dto.Function;
import com.zennomex.hap.function.dto.MenuItem;
import com.zennomex.hap.function.service.IRoleFunctionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * function:获取当前菜单的服务实现类
 */
@Service
public class MenuWsServiceImpl implements IMenuWsService {

    @Autowired
    private IUserService userService;

    @Autowired
    private IRoleService roleService;

    @Autowired
    @Qualifier("functionCache")
    private HashStringRedisCacheGroup<Function> functionCache;

    @Autowired
    private IRoleFunctionService roleFunctionService;

    @Autowired
    private IFastDfsService fastDfsService;

    @Autowired
    private ExtensionActivitiMapper extensionActivitiMapper;

    @Value("${portal.address}")
    private String portalAddress;//钉钉菜单地址

    // LCP系统的访问地址
    @Value("${sys.webroot.url}")
    private String systemUrl;

    /**
     * 子系统code， 用于钉钉工作流查询发起流程请求时作为参数入参
     */
    @Value("${sys.code}")
    private String sysCode;

    /**
     * Holds procCode to process for the current call only, so the recursive walk can read it
     * without an extra parameter while concurrent calls on this shared bean keep separate maps.
     */
    private ThreadLocal<Map<String, WflModelExt>> wflModelExtMapLocal = new ThreadLocal<>();

    @Override
    public List<MenuItem> getMenuData(IRequest request, String loginName, String locale, String type, boolean queryAll) {
        if (StrUtil.isBlank(loginName)) {
            throw new RuntimeException("登录用户名不能为空！");
        }
        // The locale must be set first: selectRoleFunctions reads request.getLocale() to pick the
        // function cache group.
        request.setLocale(locale);
        User user = userService.selectByUserName(loginName);
        List<IRole> roles = roleService.selectRolesByUser(request, user);
        List<Long> roleIds = new ArrayList<>();
        for (IRole role : roles) {
            roleIds.add(role.getRoleId());
        }
        // Role ids may repeat safely because selectRoleFunctions merges their grants into a set.
        Long[] ids = roleIds.toArray(new Long[roleIds.size()]);
        List<MenuItem> menuItemList = selectRoleFunctions(request, ids, type, queryAll);

        if ("dd_".equals(type)) {
            List<WflModelExt> wflModelExtList = extensionActivitiMapper.queryProcessByUser(loginName);
            // Keyed by procCode. If two processes share a code, the later one in the list wins.
            Map<String, WflModelExt> wflModelExtMap = new HashMap<>(wflModelExtList.size());
            for (WflModelExt wflModelExt : wflModelExtList) {
                wflModelExtMap.put(wflModelExt.getProcCode(), wflModelExt);
            }
            wflModelExtMapLocal.set(wflModelExtMap);
            recursionMenuItemList(menuItemList);
            // Cleared right after the walk so a reused thread does not carry this user's processes
            // into another call.
            wflModelExtMapLocal.remove();
        }

        return menuItemList;
    }

    public void recursionMenuItemList(List<MenuItem> menuItemList) {
        if (CollUtil.isEmpty(menuItemList)) {
            return;
        }
        for (MenuItem menuItem : menuItemList) {
            // Only childless items are rewritten. Items with children are descended into instead.
            if (CollUtil.isEmpty(menuItem.getChildren())) {
                String url = menuItem.getUrl();
                if (StrUtil.isNotBlank(url) && url.contains("activiti/dd_portal_task_list.html")) {

                    String procCode = CommonUtil.parseUrlParams(menuItem.getUrl(), "procCode");
                    // Items without a procCode, or whose procCode has no process for this user,
                    // keep their original URL.
                    if (StrUtil.isBlank(procCode)) {
                        continue;
                    }
                    // The match supplies processName, using the short name if present and
                    // otherwise the full name, fully encoded; systemUrl is appended encoded.
                    WflModelExt wflModelExt = wflModelExtMapLocal.get().get(procCode);
                    if (wflModelExt == null) {
                        continue;
                    }
                    // 钉钉工作流名称
                    url += "&processName=" + URLUtil.encodeAll(StrUtil.isNotBlank(wflModelExt.getShortName()) ? wflModelExt.getShortName() : wflModelExt.getName());
                    // 当前系统域名地址
                    url += "&systemUrl=" + URLUtil.encode(systemUrl);
                    //移动端申请页面地址
                    String mobileApplyUrl = wflModelExt.getMobileApplyUrl();
                    // A relative mobile page is joined to systemUrl and encoded, e.g. path
                    // "m/apply.html" becomes encode(systemUrl + "/m/apply.html"). A value starting
                    // with http is appended unchanged.
                    if (StrUtil.isNotBlank(mobileApplyUrl)) {
                        if (!mobileApplyUrl.startsWith("http")) {
                            mobileApplyUrl = URLUtil.encode(systemUrl + "/" + mobileApplyUrl);
                        }
                        url += "&mobileApplyUrl=" + mobileApplyUrl;
                    }
                    url += "&systemCode=" + sysCode;
                    // The extra parameters were joined with & after the existing query that held
                    // procCode. The whole path is then prefixed with portalAddress and "/".
                    menuItem.setUrl(portalAddress + "/" + url);
                }
            } else {
                recursionMenuItemList(menuItem.getChildren());
            }
        }
    }

    @Override
    @Transactional(propagation = Propagation.SUPPORTS)
    public List<MenuItem> selectRoleFunctions(IRequest request, Long[] ids, String type, boolean queryAll) {
        // Cached functions for the request's locale. Icons not starting with "fa" are replaced by
        // the result of fastDfsService.formatTokenToUrl; other icons stay as they are.
        List<Function> functions = functionCache.getGroupAll(request.getLocale());
        if (functions != null) {
            functions.stream().forEach(e -> {
                if (StrUtil.isNotBlank(e.getFunctionIcon()) && !e.getFunctionIcon().startsWith("fa")) {
                    e.setFunctionIcon(fastDfsService.formatTokenToUrl(e.getFunctionIcon()));
                }

            });
        }
        // Union of function ids granted by any of the roles. A role with no grants adds nothing.
        Set<Long> allRoleFunctionIds = new HashSet<Long>();
        for (Long roleId : ids) {
            Long[] roleFunctionIds = roleFunctionService.getRoleFunctionById(roleId);
            if (ArrayUtils.isNotEmpty(roleFunctionIds)) {
                allRoleFunctionIds.addAll(Arrays.asList(roleFunctionIds));
            }
        }
        Map<Long, Function> functionMap = new HashMap<Long, Function>(16);
        Set<Long> allFunctionIds = new HashSet<>();
        if (CollectionUtils.isNotEmpty(functions)) {
            for (Function f : functions) {
                functionMap.put(f.getFunctionId(), f);
                allFunctionIds.add(f.getFunctionId());
            }
        }
        Map<Long, MenuItem> menuMap = new HashMap<Long, MenuItem>(16);
        // queryAll walks every function, but isAuth below still reflects the grants. So ungranted
        // functions appear with auth false and no URL.
        Set<Long> tempFunctionIds = queryAll ? allFunctionIds : allRoleFunctionIds;
        if (CollectionUtils.isNotEmpty(tempFunctionIds)) {
            for (Long functionId : tempFunctionIds) {
                Function function = functionMap.get(functionId);
                if (function == null || function.getModuleCode() == null) {
                    continue;
                }
                String moduleCode = function.getModuleCode().toLowerCase();
                // Module codes are lowered before comparing. "pc_" excludes four prefixes; "out_"
                // keeps only out_; any other type keeps its own prefix, so "dd_" keeps "DD_HR".
                if ("pc_".equalsIgnoreCase(type)) {
                    if (moduleCode.startsWith("dd_") || moduleCode.startsWith("wx_") || moduleCode.startsWith("app_") || moduleCode.startsWith("out_")) {
                        continue;
                    }
                } else if ("out_".equalsIgnoreCase(type)) {
                    if (!moduleCode.startsWith("out_")) {
                        continue;
                    }
                } else if (!moduleCode.startsWith(type.toLowerCase())) {
                    continue;
                }
                boolean isAuth = allRoleFunctionIds.contains(functionId);
                MenuItem created = createMenuRecursive(menuMap, functionMap, functionId, isAuth);
                if (isAuth && created != null) {
                    created.setAuth(true);
                    created.setUrl(function.getResourceUrl());
                }
            }
        }
        List<MenuItem> itemList = new ArrayList<>();
        // Roots are items without a parent, including those whose parent id is not among the
        // cached functions. Every child list and the root list are sorted in MenuItem's natural
        // order.
        menuMap.forEach((k, v) -> {
            if (v.getParent() == null) {
                itemList.add(v);
            }
            if (v.getChildren() != null) {
                Collections.sort(v.getChildren());
            }
        });
        Collections.sort(itemList);
        return itemList;
    }

    /**
     * Returns the cached item for an id, or creates it and links it under its parent, creating
     * ancestors with the same isAuth regardless of their module prefix. Returns null when the id
     * is not a known function. Because the item is stored before the parent is resolved, a parent
     * loop finds the stored item and ends.
     */
    private MenuItem createMenuRecursive(Map<Long, MenuItem> menuMap, Map<Long, Function> functionMap, Long functionId, boolean isAuth) {
        MenuItem menuItem = menuMap.get(functionId);
        if (menuItem == null) {
            Function function = functionMap.get(functionId);
            if (function == null) {
                return null;
            }
            menuItem = createMenuItem(function, isAuth);
            menuMap.put(functionId, menuItem);
            Long parentId = function.getParentFunctionId();
            if (parentId != null) {
                MenuItem parentMenuItem = createMenuRecursive(menuMap, functionMap, parentId, isAuth);
                if (parentMenuItem != null) {
                    List<MenuItem> children = parentMenuItem.getChildren();
                    if (children == null) {
                        children = new ArrayList<>();
                        parentMenuItem.setChildren(children);
                    }
                    menuItem.setParent(parentMenuItem);
                    children.add(menuItem);
                }
            }
        }
        return menuItem;
    }

    /**
     * leaf is set from a non-blank resource URL and stays set even when an ungranted item's URL is
     * cleared below. score comes from functionSequence for sorting.
     */
    private MenuItem createMenuItem(Function function, boolean isAuth) {
        MenuItem menu = new MenuItem();
        menu.setText(function.getFunctionName());
        menu.setIcon(function.getFunctionIcon());
        menu.setFunctionCode(function.getFunctionCode());
        menu.setUrl(function.getResourceUrl());
        if (StrUtil.isNotBlank(function.getResourceUrl())) {
            menu.setLeaf(true);
        }
        menu.setId(function.getFunctionId());
        menu.setScore(function.getFunctionSequence());
        menu.setAuth(isAuth);
        if (!isAuth) {
            menu.setUrl(null);
        }
        return menu;
    }
}
