/*
 * Serves endpoints for WxSystemIntegration records, all backed by IWxSystemIntegrationService: a
 * paged query, an option list of enabled system codes, a validated batch submit and a batch
 * remove. The paged query forces ordering by sort_num ascending and adds an iconUrlPreview
 * attribute, built by the FastDFS service, to each record with a non-blank iconUrl. The option
 * list forces enabledFlag to Y and uses a Criteria that selects only code and name and filters on
 * enabledFlag.
 */
package com.elteto.lcp.integration.controllers;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.elteto.lcp.integration.service.IWxSystemIntegrationService;
import com.elteto.lcp.upload.service.IFastDfsService;
import com.zennomex.hap.mybatis.common.Criteria;
import com.zennomex.hap.mybatis.common.query.WhereField;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WxSystemIntegrationController extends ExtensionBaseController {

    @Autowired
    private IWxSystemIntegrationService service;

    @Autowired
    private IFastDfsService fastDfsService;


    /**
     * Bound to two paths, one of them under /api/public; both run this same GET-only code.
     */
    @GetMapping(value = {"/lcp/wx/system/integration/query", "/api/public/wx/system_integration/query"})
    @ResponseBody
    public ResponseData query(WxSystemIntegration dto,
                              @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        // The sort fields set just below overwrite any sortname or sortorder bound from the
        // request, so every caller gets rows ordered by the sort_num column ascending.
        IExtensionRequest extensionRequest = createRequestContext(request);
        /* 排序*/
        dto.setSortname("sort_num");
        dto.setSortorder("asc");

        List<WxSystemIntegration> systemIntegrationList = service.select(extensionRequest.getIRequest(), dto, page, pageSize);
        systemIntegrationList.stream().forEach(e ->{
            // Records with a blank or null iconUrl are left without a preview attribute.
            if(StrUtil.isNotBlank(e.getIconUrl())){
                e.setAttribute("iconUrlPreview",fastDfsService.formatTokenToUrl(e.getIconUrl()));
            }
        });
        return new ResponseData(systemIntegrationList);
    }

    @GetMapping(value = "/lcp/wx/system/integration/system_code/list")
    @ResponseBody
    public ResponseData querySystemCodeList(HttpServletRequest request,WxSystemIntegration dto){
        // Overrides whatever enabledFlag the caller sent; the WhereField below names enabledFlag
        // as the filter field, so the listed rows are those flagged Y.
        dto.setEnabledFlag("Y");
        Criteria criteria = new Criteria(dto);
        criteria.select("systemCode","systemName");
        criteria.where(new  WhereField[]{new WhereField(WxSystemIntegration.FIELD_ENABLED_FLAG)});
        IExtensionRequest extensionRequest = createRequestContext(request);
        List<WxSystemIntegration> systemIntegrationList = service.selectOptions(extensionRequest.getIRequest(), dto,criteria);
        return new ResponseData(systemIntegrationList);
    }

    @PostMapping(value = "/lcp/wx/system/integration/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WxSystemIntegration> dto, BindingResult result, HttpServletRequest request) throws Exception {
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        // Unlike the other controllers, the service receives the IExtensionRequest itself rather
        // than its getIRequest() value.
        return new ResponseData(service.submitSystemIntegration(createRequestContext(request), dto));
    }

    @PostMapping(value = "/lcp/wx/system/integration/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WxSystemIntegration> dto) {
        service.batchDelete(dto);
        return new ResponseData();
    }
}
