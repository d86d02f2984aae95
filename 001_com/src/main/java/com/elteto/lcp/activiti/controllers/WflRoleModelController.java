/*
 * Manages the assignment of workflows to roles: paged query, saving checked flags, Excel export
 * and Excel import. Export reads rows straight from the mapper, keeps only those whose checked
 * value equals "true" ignoring case, and writes them to a four-column sheet streamed to the
 * response. Import hands the whole servlet request to the service, which builds the response.
 */
package com.elteto.lcp.activiti.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.activiti.dto.WflRoleModel;
import com.elteto.lcp.activiti.mapper.WflRoleModelMapper;
import com.elteto.lcp.activiti.service.IWflRoleModelService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 角色表-控制层
 * </p>
 *
 */
@Controller
public class WflRoleModelController extends ExtensionBaseController {

    @Autowired
    private IWflRoleModelService service;

    /**
     * The mapper is used directly only by the export, which reads the full unpaged list.
     */
    @Autowired
    private WflRoleModelMapper roleModelMapper;

    @RequestMapping(value = "/lcp/wfl/role/model/query")
    @ResponseBody
    public ResponseData query(WflRoleModel dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        return new ResponseData(service.queryRoleModelList(dto, page, pageSize));
    }

    /**
     * Like query, this mapping accepts any HTTP method. Checked flags are saved only when
     * validation passes.
     */
    @RequestMapping(value = "/lcp/wfl/role/model/submitCheck")
    @ResponseBody
    public ResponseData submitCheck(@RequestBody List<WflRoleModel> dto, BindingResult result,
                                    HttpServletRequest request) {
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);

        // batchUpdateChecked receives the IRequest taken from the extension context.
        return new ResponseData(service.batchUpdateChecked(requestContext.getIRequest(), dto));
    }

    /**
     * 流程和角色的权限分配导出Excel
     *
     * @param request
     * @param response
     */
    @PostMapping(value = "/lcp/wfl/role/model/excel/export")
    @ResponseBody
    public void exportExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // roleCodeStr is split on commas as given, so "A,B" yields ["A", "B"]. A missing or blank
        // value yields an empty list.
        String roleCodeStr = request.getParameter("roleCodeStr");
        List<String> roleCodeList = StrUtil.isNotBlank(roleCodeStr)?Arrays.asList(roleCodeStr.split(",")):new ArrayList<>();
        WflRoleModel condition = new WflRoleModel();
        condition.setRoleCodeList(roleCodeList);
        List<WflRoleModel> roleModelList = roleModelMapper.queryRoleModelList(condition);
        ExcelWriter writer = CommonExcelUtil.getWriter();
        List<List<Object>> rows = new ArrayList<>();
        // The first sheet is renamed and the header row written before the data, so the rows land
        // below the header.
        writer.renameSheet(0, "角色-流程权限分配");
        writer.writeHeadRow(CollUtil.newArrayList("角色编码", "角色名称", "流程编码", "流程名称"));
        for (WflRoleModel roleModel : roleModelList) {
            // Rows with a null checked value are skipped too, because equalsIgnoreCase(null)
            // returns false.
            if (!"true".equalsIgnoreCase(roleModel.getChecked())) {
                continue;
            }
            // The column order matches the header: role code, role name, key under 流程编码, and name
            // under 流程名称.
            List<Object> row = CollUtil.newArrayList(roleModel.getRoleCode(), roleModel.getRoleName(), roleModel.getKey(), roleModel.getName());
            rows.add(row);
        }
        writer.write(rows);
        // Row 0 is the header row; its height is set to 30 after all rows are written.
        writer.setRowHeight(0, 30);

        // The bound of 4 matches the four header columns.
        for (int i = 0; i < 4; i++) {
            //默认
            writer.setColumnWidth(i, 30);
        }

        // The method returns void, so the response body comes only from this write of the
        // workbook.
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

    @PostMapping(value = "/lcp/wfl/role/model/excel/import")
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // The service reads the upload from the raw request and returns its own ResponseData.
        return service.importExcel(request);
    }

}
