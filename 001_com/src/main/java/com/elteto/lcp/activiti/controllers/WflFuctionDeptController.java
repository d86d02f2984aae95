/*
 * Serves HTTP endpoints for function-department assignments: queries, batch save, delete, report
 * columns and data, Excel import, and a two-sheet Excel export. Save gives an id to any row that
 * lacks one before calling IWflFuctionDeptService. Export first reads department rows through
 * WflFuctionDeptMapper, choosing them either by selected ids or by a code or name filter. It then
 * reads employee rows through WflFuctionDeptEmpMapper for the same id list, so the second sheet
 * always follows the rows chosen for the first.
 */
package com.elteto.lcp.activiti.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.activiti.dto.WflFuctionDept;
import com.elteto.lcp.activiti.dto.WflFuctionDeptEmp;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptEmpMapper;
import com.elteto.lcp.activiti.mapper.WflFuctionDeptMapper;
import com.elteto.lcp.activiti.service.IWflFuctionDeptService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用于部门-员工之间批量维护的表Controller
 */
@Controller
public class WflFuctionDeptController extends ExtensionBaseController {

    /**
     * Service behind query, save, delete, reports and import.
     */
    @Autowired
    private IWflFuctionDeptService service;
    /**
     * Generates ids for rows submitted without one.
     */
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    /**
     * Used only by export to read department rows.
     */
    @Autowired
    private WflFuctionDeptMapper fuctionDeptMapper;
    /**
     * Used only by export to read employee rows for the chosen ids.
     */
    @Autowired
    private WflFuctionDeptEmpMapper fuctionDeptEmpMapper;

    @PostMapping(value = "/lcp/wfl/fuction/dept/query")
    @ResponseBody
    public ResponseData query(WflFuctionDept dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @PostMapping(value = "/lcp/wfl/fuction/dept/queryAll")
    @ResponseBody
    public ResponseData queryAll(WflFuctionDept dto, @RequestParam(defaultValue = "1") int page,
                                 @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        // Unlike query, this passes no request context to the service, only the filter and paging.
        List<WflFuctionDept> wflFuctionDepts = service.queryAll(dto, page, pageSize);
        return new ResponseData(wflFuctionDepts);
    }

    @PostMapping(value = "/lcp/wfl/fuction/dept/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflFuctionDept> dto, BindingResult result, HttpServletRequest request) {

        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        //设置snowId
        for (WflFuctionDept wflFuctionDept : dto) {
            // A row gets a new id only when its id is null; rows that already have an id are sent
            // as they are, so batchUpdate can tell inserts from updates by the key.
            if (wflFuctionDept.getWflFuctionDeptId() == null) {
                wflFuctionDept.setWflFuctionDeptId(primaryKeyService.generateSnowId());
            }
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/wfl/fuction/dept/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflFuctionDept> dto) {
        // Deletes with no validation and reports plain success.
        service.batchDelete(dto);
        return new ResponseData();
    }

    @PostMapping(value = "/lcp/wfl/fuction/dept/queryColumns")
    @ResponseBody
    public ResponseData queryReportColumns(HttpServletRequest request, @RequestParam Map<String, String> params) {
        // All request parameters reach the service as a string map.
        return new ResponseData(this.service.queryReportColumns(params));
    }

    @PostMapping(value = "/lcp/wfl/fuction/dept/queryReport")
    @ResponseBody
    public ResponseData queryReportColumns(HttpServletRequest request,
                                           @RequestParam Map<String, Object> params,
                                           @RequestParam(defaultValue = "1") int page,
                                           @RequestParam(defaultValue = "10") int pageSize) {
        // Despite sharing its name with the column endpoint, this overload returns report rows
        // through queryReport, using the extension context and paging.
        return new ResponseData(this.service.queryReport(this.createRequestContext(request), params, page, pageSize));
    }

    /**
     * 职能主责维护Excel导入
     */
    @PostMapping(value = {"/lcp/wfl/function/dept/excel/import"})
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // The service reads the uploaded file from the request itself; the second argument is
        // passed as null.
        return this.service.importExcel(request, null);
    }

    /**
     * 职能主责维护Excel导出
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @PostMapping(value = {"/lcp/wfl/function/dept/excel/export"})
    @ResponseBody
    public void exportExcel(HttpServletRequest request,
                            HttpServletResponse response,String functionDeptIdArray,
                            WflFuctionDept dto) throws Exception {
        // Splits the selected ids on commas, so "11,12" becomes ["11","12"], and a blank value
        // gives an empty list; the fixed-size Arrays.asList result is only read, because the list
        // is replaced by a fresh ArrayList before anything is added.
        List<String> functionDeptIdList = StrUtil.isNotBlank(functionDeptIdArray) ? Arrays.asList(functionDeptIdArray.split(",")) : new ArrayList<>();
        boolean conditionExport = false;
        // A code or name filter takes priority: the selected ids are dropped and refilled from the
        // query results, so the employee sheet matches the filtered rows; with no filter, the
        // selected ids go on the dto to drive the query.
        if(StrUtil.isNotBlank(dto.getFuctionCode()) || StrUtil.isNotBlank(dto.getFuctionName())){
            functionDeptIdList = new ArrayList<>();
            conditionExport = true;
        }else {
            dto.setFunctionDeptIdList(functionDeptIdList);
        }
        List<WflFuctionDept> fuctionDeptList = fuctionDeptMapper.queryByFunctionDeptIdList(dto);
        if(conditionExport){
            for(WflFuctionDept wflFuctionDept: fuctionDeptList){
                // Ids are turned into strings so this list has the same type as one built from the
                // request parameter.
                functionDeptIdList.add(String.valueOf(wflFuctionDept.getWflFuctionDeptId()));
            }
        }
        // A single writer builds both sheets; the first sheet is renamed rather than created.
        ExcelWriter writer = CommonExcelUtil.getWriter();
        List rows = new ArrayList();
        writer.renameSheet(0,"职能主责-部门");
        writer.writeHeadRow(CollUtil.newArrayList("组织名称", "部门编码", "部门名称","职能编码","职能名称"));
        for(WflFuctionDept fuctionDept: fuctionDeptList){
            // Cell order must match the five header titles written above.
            List row = CollUtil.newArrayList(fuctionDept.getUnitName(), fuctionDept.getDeptCode(),
                    fuctionDept.getDeptName(), fuctionDept.getFuctionCode(), fuctionDept.getFuctionName());
            rows.add(row);
        }
        // Rows are written below the header row; row 0 is the header that then gets height 30.
        writer.write(rows);
        // 设置首行行高
        writer.setRowHeight(0,30);
        // 设置列宽
        for(int i = 0; i < 5; i++){
            // The first column, the organisation name, is 30 wide and the other four are 20.
            if(i == 0){
                writer.setColumnWidth(i,30);
            }else{
                writer.setColumnWidth(i,20);
            }
        }

        // All later writes go to the second sheet, named for users.
        writer.setSheet("职能主责-用户");
        // The row list is reused, so it must be emptied here, or the department rows would be
        // written again on the employee sheet.
        rows.clear();
        writer.writeHeadRow(CollUtil.newArrayList("部门编码", "职能编码", "员工编码","员工姓名"));
        // Uses the id list settled above, either the selection or the ids collected from the
        // filtered results.
        List<WflFuctionDeptEmp> fuctionDeptEmpList = fuctionDeptEmpMapper.queryByFunctionDeptIdList(functionDeptIdList);
        for(WflFuctionDeptEmp fuctionDeptEmp : fuctionDeptEmpList){
            List row = CollUtil.newArrayList(fuctionDeptEmp.getDeptCode(), fuctionDeptEmp.getFuctionCode(),
                    fuctionDeptEmp.getEmpCode(), fuctionDeptEmp.getEmpName());
            rows.add(row);
        }
        // Four columns of employee data, matching the four header titles.
        writer.write(rows);
        // 设置首行行高
        writer.setRowHeight(0,30);
        // 设置列宽
        for(int i = 0; i < 4; i++){
            // Each of the four employee columns is set to width 20.
            writer.setColumnWidth(i,20);
        }
        // Sends the finished two-sheet workbook back in the HTTP response.
        CommonExcelUtil.writeToResponse(request, response, writer);

    }
}
