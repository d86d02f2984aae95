/*
 * Maintains business menus, where each is a header with two child lists, systems and items, keyed
 * by the header's code. batchSubmit saves all headers first, then, header by header, deletes the
 * stored children by code and saves the kept children as new rows. All of this runs in the
 * class-level transaction, which rolls back on any Exception. querySystemFunction finds the
 * SystemIntegration row for a system code and posts the Function query as JSON to that system's
 * panelPcLink through IDefaultRestfulService. queryAll is a direct mapper call.
 */
package com.elteto.lcp.ws.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.integration.dto.SystemIntegration;
import com.elteto.lcp.integration.mapper.SystemIntegrationMapper;
import com.elteto.lcp.restful.service.IDefaultRestfulService;
import com.elteto.lcp.ws.dto.BusinessMenu;
import com.elteto.lcp.ws.dto.BusinessMenuItem;
import com.elteto.lcp.ws.dto.BusinessMenuSystem;
import com.elteto.lcp.ws.mapper.BusinessMenuItemMapper;
import com.elteto.lcp.ws.mapper.BusinessMenuMapper;
import com.elteto.lcp.ws.mapper.BusinessMenuSystemMapper;
import com.elteto.lcp.ws.service.IBusinessMenuItemService;
import com.elteto.lcp.ws.service.IBusinessMenuService;
import com.elteto.lcp.ws.service.IBusinessMenuSystemService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.function.dto.Function;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class BusinessMenuServiceImpl extends ExtensionBaseServiceImpl<BusinessMenu> implements IBusinessMenuService {

    @Autowired
    private IDefaultRestfulService defaultRestfulService;
    @Autowired
    private SystemIntegrationMapper systemIntegrationMapper;
    @Autowired
    private IBusinessMenuSystemService businessMenuSystemService;
    @Autowired
    private IBusinessMenuItemService businessMenuItemService;
    /**
     * Both the child services and the child mappers are held: the mappers do the deletes by menu
     * code, and the services do the saves.
     */
    @Autowired
    private BusinessMenuSystemMapper menuSystemMapper;
    @Autowired
    private BusinessMenuItemMapper menuItemMapper;

    @Autowired
    private BusinessMenuMapper businessMenuMapper;

    @Override
    public ResponseData querySystemFunction(Function function) throws Exception {
        // StrUtil.isBlank treats null, empty and whitespace-only codes alike, so any of them fails
        // before the lookup.
        if (StrUtil.isBlank(function.getSystemCode())) {
            throw new Exception("系统编码参数不能为空");
        }

        SystemIntegration condition = new SystemIntegration();
        condition.setSystemCode(function.getSystemCode());
        List<SystemIntegration> systemIntegrationList = systemIntegrationMapper.select(condition);
        if (CollUtil.isEmpty(systemIntegrationList)) {
            throw new Exception("系统集成配置中不存在此系统编码：" + function.getSystemCode());
        }
        // Only the first matching row is used; if two integration rows share a code, the rest are
        // ignored and the choice follows the order select returns.
        SystemIntegration systemInfo = systemIntegrationList.get(0);
        String clientId = systemInfo.getClientId();
        String clientSecret = systemInfo.getClientSecret();
        // The ext panel type, in any letter case, returns an empty list at once; because this
        // comes before the credential check, such systems need no clientId or clientSecret.
        if ("ext".equalsIgnoreCase(systemInfo.getPanelType())) {
            // 扩展系统返回空列表
            return new ResponseData(new ArrayList(0));
        }
        // If either credential is blank the call stops here, since the token URL below needs both.
        if (StrUtil.isBlank(clientId) || StrUtil.isBlank(clientSecret)) {
            throw new Exception("此系统未配置clientId或clientSecret：" + function.getSystemCode());
        }
        // 获取到密钥信息后要根据密钥换token值
        String tokenUrl = StrUtil.format("{}/api/public/lcp/restful/get_token?clientId={}&clientSecret={}",
                systemInfo.getPanelPcLink(), systemInfo.getClientId(), systemInfo.getClientSecret());
        // StrUtil.format fills each {} in order with panelPcLink, clientId and clientSecret. The
        // URL is set on defaultRestfulService before sendRequest is called below.
        defaultRestfulService.setTokenUrl(tokenUrl);

        // The query goes to the same panelPcLink base as the token URL, with the whole Function,
        // paging included, serialized by fastjson as the body.
        HttpRequest httpRequest = HttpRequest.post(systemInfo.getPanelPcLink() + "/api/restful/sys/function/query");
        function.setPage(function.getPage());
        function.setPageSize(function.getPageSize());
        httpRequest.body(JSON.toJSONString(function));

        // 请求接口
        HttpResponse httpResponse = defaultRestfulService.sendRequest(httpRequest);
        // The HTTP status is not examined here; what the caller gets depends only on how the body
        // parses into ResponseData.
        String body = httpResponse.body();
        ResponseData responseData = JSON.parseObject(body, ResponseData.class);
        return responseData;
    }

    @Override
    public List<BusinessMenu> batchSubmit(IRequest requestCtx, List<BusinessMenu> businessMenuList) {
        // Status comes from the id alone. A header with a null id becomes add, and one with any id
        // becomes update, so a status sent by the client on a header, delete included, is
        // overwritten.
        for (BusinessMenu businessMenu : businessMenuList) {
            if(businessMenu.getId()==null){
                businessMenu.set__status("add");
            }else{
                businessMenu.set__status("update");
            }
        }
        ((IBusinessMenuService) self()).batchUpdate(requestCtx, businessMenuList);

        // Children are handled only after every header in the list has been saved, and the
        // header's code is the only link between a header and its children.
        for (BusinessMenu businessMenu : businessMenuList) {
            BusinessMenuSystem systemDeleteCondition = new BusinessMenuSystem();
            systemDeleteCondition.setBusinessMenuCode(businessMenu.getCode());
            menuSystemMapper.delete(systemDeleteCondition);

            BusinessMenuItem itemDeleteCondition = new BusinessMenuItem();
            itemDeleteCondition.setBusinessMenuCode(businessMenu.getCode());
            menuItemMapper.delete(itemDeleteCondition);

            List<BusinessMenuSystem> menuSystemList = businessMenu.getMenuSystemList();
            // A null child list throws a NullPointerException here, after the headers are saved,
            // and the transaction rolls back. The children were all deleted above: every kept one is
            // inserted again, whatever status the client gave it, and the removed ones stay deleted.
            menuSystemList.removeIf(businessMenuSystem -> BaseDTO.STATUS_DELETE.equals(businessMenuSystem.get__status()));
            for (BusinessMenuSystem businessMenuSystem : menuSystemList) {
                businessMenuSystem.set__status(BaseDTO.STATUS_ADD);
                // StringUtils.isEmpty is true for null and for an empty string, so a missing
                // system code is stored as an empty string and the system name is blanked with it.
                // A code made only of spaces is kept as is.
                if (StringUtils.isEmpty(businessMenuSystem.getSystemCode())) {
                    businessMenuSystem.setSystemCode("");
                    businessMenuSystem.setSystemName("");
                }
            }
            // The list is saved even when removals left it empty.
            businessMenuSystemService.batchUpdate(requestCtx, menuSystemList);

            List<BusinessMenuItem> menuItemList = businessMenu.getMenuItemList();
            menuItemList.removeIf(businessMenuItem -> BaseDTO.STATUS_DELETE.equals(businessMenuItem.get__status()));
            for (BusinessMenuItem businessMenuItem : menuItemList) {
                businessMenuItem.set__status(BaseDTO.STATUS_ADD);
                // Items follow the same null-to-empty rule for the function code. For example, an
                // item with functionCode null and systemCode null is saved with both as an empty
                // string and with systemName an empty string, while a functionCode of F01 is left
                // untouched.
                if (StringUtils.isEmpty(businessMenuItem.getFunctionCode())) {
                    businessMenuItem.setFunctionCode("");
                }
                if (StringUtils.isEmpty(businessMenuItem.getSystemCode())) {
                    businessMenuItem.setSystemCode("");
                    businessMenuItem.setSystemName("");
                }
            }
            businessMenuItemService.batchUpdate(requestCtx, menuItemList);
        }
        // Returns the same list it was given, now carrying the statuses set above, with each
        // removed child taken out of its child list.
        return businessMenuList;
    }

    @Override
    public List<BusinessMenu> queryAll(BusinessMenu businessMenu) {
        // The argument goes to the mapper as is, and the mapper's query decides which fields act
        // as filters.
        return businessMenuMapper.queryAll(businessMenu);
    }
}
