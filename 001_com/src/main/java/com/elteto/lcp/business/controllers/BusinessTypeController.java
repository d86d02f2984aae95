/*
 * Serves HTTP endpoints for business types: paged query and lookup lists, a tree query, batch
 * submit, delete by list or by code, and Excel export and import. Most handlers build a request
 * context from the servlet request and pass its IRequest to the service. Export instead reads
 * through the mapper and streams a workbook back. Submit checks every row for a type code and a
 * type name before calling the service, and reports only the first row that fails.
 */
package com.elteto.lcp.business.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.business.dto.BusinessType;
import com.elteto.lcp.business.mapper.BusinessTypeMapper;
import com.elteto.lcp.business.service.IBusinessTypeService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BusinessTypeController extends ExtensionBaseController {

    @Autowired
    private IBusinessTypeService service;

    @Autowired
    private BusinessTypeMapper mapper;

    @SuppressWarnings("unchecked")
    @PostMapping("/lcp/business/type/query")
    @ResponseBody
    public ResponseData query(BusinessType dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        // query returns an empty ResponseData unless parent type code, the parent-code "like"
        // filter or type code is non-blank, or the parentTypeCodeBlank flag is set, so a request
        // with none of these filters runs no query.
        if(StrUtil.isBlank(dto.getParentTypeCode()) && StrUtil.isBlank(dto.getParentTypeCodeLike()) && StrUtil.isBlank(dto.getTypeCode()) && !dto.isParentTypeCodeBlank()) {
            return new ResponseData();
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.queryList(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    /**
     * Unlike query, lov has no filter guard and pages over whatever the dto matches.
     */
    @PostMapping("/lcp/business/type/lov")
    @ResponseBody
    public ResponseData lov(BusinessType dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.queryList(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @PostMapping("/lcp/business/type/query/tree")
    @ResponseBody
    public ResponseData queryTree(BusinessType dto, HttpServletRequest request) throws Exception {
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.queryTreeList(requestContext.getIRequest(), dto));
    }

    @PostMapping("/lcp/business/type/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<BusinessType> dto, BindingResult result, HttpServletRequest request) {
        boolean hasError = false;
        String msg = null;
        // i counts from 1 so the message gives a 1-based row number: a blank name on the third
        // element produces row 3. The loop stops at the first bad row, so only one message is
        // returned even when several rows are invalid.
        int i = 0;
        for(BusinessType businessType : dto) {
            i++;
            if(StrUtil.isBlank(businessType.getTypeCode())) {
                hasError = true;
                msg = StrUtil.format("第{}行：类别编码不能为空！", i);
                break;
            }
            if(StrUtil.isBlank(businessType.getTypeName())) {
                hasError = true;
                msg = StrUtil.format("第{}行：类别名称不能为空！", i);
                break;
            }
        }

        // On a validation failure the service is never called and nothing is saved.
        if(hasError) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(msg);
            return responseData;
        }

        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdateType(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping("/lcp/business/type/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<BusinessType> dto) {
        // No request context is built here, unlike the remove-by-code endpoint.
        service.batchDelete(dto);
        return new ResponseData();
    }

    @PostMapping("/lcp/business/type/remove/{typeCode}")
    @ResponseBody
    public ResponseData deleteTypeByCode(HttpServletRequest request, @PathVariable String typeCode) throws Exception {
        // Passes the whole extension request context rather than its IRequest, as the other
        // handlers do.
        service.deleteByTypeCode(createRequestContext(request), typeCode);
        return new ResponseData();
    }

    @RequestMapping(value = "/lcp/business/type/excel/export", method = RequestMethod.POST)
    @ResponseBody
    public void exportExcel(HttpServletRequest request, HttpServletResponse response, BusinessType dto) throws Exception {
        ExcelWriter writer = CommonExcelUtil.getWriter();

        //第一行：表头
        List<List<Object>> rows = new ArrayList<>();
        writer.renameSheet(0, "业务类别");
        writer.writeHeadRow(CollUtil.newArrayList("类别编码", "类别名称", "父类别编码", "父类别名称"));
        // The dto serves as the filter with no paging, so every matching row goes into the sheet.
        List<BusinessType> businessTypeList = mapper.queryList(dto);
        for (BusinessType type : businessTypeList) {
            // 第二行：数据
            List<Object> row = CollUtil.newArrayList(type.getTypeCode(), type.getTypeName(),type.getParentTypeCode(), type.getParentTypeName());
            rows.add(row);
        }
        // Data rows go below the header row written above, in the same column order: code, name,
        // parent code, parent name.
        writer.write(rows);
        // Row 0 is the header. The loop sizes exactly the four header columns, so its bound must
        // change if a column is added.
        writer.setRowHeight(0, 30);
        for (int i = 0; i < 4; i++) {
            writer.setColumnWidth(i, 30);
        }

        // The workbook is written to the servlet response, so the method returns nothing.
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

    @RequestMapping(value = "/lcp/business/type/excel/import", method = RequestMethod.POST)
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // The service reads the uploaded file from the request; the second argument is passed as
        // null.
        ResponseData responseData = service.importExcel(request, null);
        return responseData;
    }
}
