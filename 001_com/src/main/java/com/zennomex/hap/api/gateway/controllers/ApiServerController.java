/*
 * Admin endpoints for gateway server definitions, served under two base paths. Query, delete, save
 * and both imports are delegated to IApiServerService, while the Excel export reads the two
 * mappers directly. The export loads the servers that match the bound filter, gathers each
 * server's interfaces tagged with that server's code, and writes a server sheet and an interface
 * sheet to the response.
 */
package com.zennomex.hap.api.gateway.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.api.gateway.dto.ApiInterface;
import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.api.gateway.mapper.ApiInterfaceMapper;
import com.zennomex.hap.api.gateway.mapper.ApiServerMapper;
import com.zennomex.hap.api.gateway.service.IApiServerService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"/sys/gateway/server", "/api/sys/gateway/server"})
public class ApiServerController extends BaseController {

    @Autowired
    private IApiServerService service;

    @Autowired
    private ApiServerMapper serverMapper;

    @Autowired
    private ApiInterfaceMapper interfaceMapper;

    @RequestMapping("/query")
    @ResponseBody
    public ResponseData query(ApiServer dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IRequest requestContext = createRequestContext(request);
        return new ResponseData(service.select(requestContext, dto, page, pageSize));
    }

    /**
     * 删除接口
     */
    @RequestMapping(value = "/remove")
    @ResponseBody
    public ResponseData remove(HttpServletRequest request, @RequestBody List<ApiServer> dto) {
        service.batchDelete(dto);
        return new ResponseData();
    }

    @RequestMapping(value = "/import")
    @ResponseBody
    public ResponseData importServer(HttpServletRequest request, @RequestBody ApiServer dto) {
        IRequest iRequest = createRequestContext(request);
        // The single imported server is wrapped in a list because ResponseData carries rows.
        return new ResponseData(Arrays.asList(service.importServer(iRequest, dto)));
    }

    /**
     * 根据 id 进行查询
     */
    @RequestMapping("/getById")
    @ResponseBody
    public ResponseData queryById(HttpServletRequest request, @RequestBody ApiServer dto) {
        IRequest requestContext = createRequestContext(request);
        // The key is read from the JSON body, and the single result is returned as a one-row list.
        return new ResponseData(Arrays.asList(service.selectByPrimaryKey(requestContext, dto)));
    }

    /**
     * 提交插入or更新
     */
    @RequestMapping(value = "/submit", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public ResponseData submit(@RequestBody List<ApiServer> dto, BindingResult result, HttpServletRequest request) {
        // Any validation error returns a failed ResponseData carrying the message, and nothing is
        // saved.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IRequest requestCtx = createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestCtx, dto));
    }

    @RequestMapping(value = "/export", method = RequestMethod.POST)
    @ResponseBody
    public void exportExcel(HttpServletRequest request,
                            HttpServletResponse response,
                            ApiServer apiServer) throws Exception {
        // Servers are selected by whatever filter fields were bound from the request parameters.
        List<ApiServer> apiServerList = serverMapper.selectServerList(apiServer);
        List<ApiInterface> apiInterfaceList = new ArrayList<>();
        for (ApiServer server : apiServerList) {
            ApiInterface condition = new ApiInterface();
            condition.setServerId(server.getServerId());
            // Issues one interface query per server. Each interface is stamped with its server's
            // code so that rows on the interface sheet can be matched back to the server sheet.
            List<ApiInterface> interfaceList = interfaceMapper.selectByServerId(condition);
            for (ApiInterface apiInterface : interfaceList) {
                apiInterface.setServerCode(server.getCode());
            }
            apiInterfaceList.addAll(interfaceList);
        }

        ExcelWriter writer = CommonExcelUtil.getWriter();
        List<List<Object>> rows = new ArrayList<>();

        writer.renameSheet(0, "服务发布");
        // The fourteen headers follow the same order as the values in each row built below.
        writer.writeHeadRow(CollUtil.newArrayList("服务编码",
                "服务名称", "发布服务类型", "发布服务地址前缀", "发布服务地址",
                "原系统地址", "是否启用", "认证模式", "授权模式",
                "账户名", "密码", "Client ID", "ClientSecret", "AccessTokenUrl"
        ));

        for (ApiServer server : apiServerList) {
            List<Object> row = CollUtil.newArrayList(
                    server.getCode(),
                    server.getName(),
                    server.getServiceType(),
                    server.getMappingPrefix(),
                    server.getMappingUrl(),
                    server.getDomainUrl(),
                    server.getEnableFlag(),
                    server.getAuthType(),
                    server.getGrantType(),
                    server.getUsername(),
                    server.getPassword(),
                    server.getClientId(),
                    server.getClientSecret(),
                    server.getAccessTokenUrl()
            );
            rows.add(row);
        }
        writer.write(rows);
        writer.setRowHeight(0, 30);
        // The bound of 14 equals the header count. Columns 2 and 3 (service type and mapping
        // prefix) get width 40, and the rest get 20.
        for (int i = 0; i < 14; i++) {
            if (i == 2 || i == 3) {
                writer.setColumnWidth(i, 40);
            } else {
                writer.setColumnWidth(i, 20);
            }
        }

        // The row list is cleared and reused, and the writer switches to a second sheet, so the
        // writes that follow land there.
        rows.clear();
        writer.setSheet("接口列表");

        writer.writeHeadRow(CollUtil.newArrayList("服务编码", "接口编码",
                "接口名称", "原接口地址", "发布接口地址", "是否启用",
                "映射类", "请求方式", "ContentType", "记录调用详情", "封装接口返回值"
        ));

        for (ApiInterface apiInterface : apiInterfaceList) {
            List<Object> row = CollUtil.newArrayList(
                    apiInterface.getServerCode(),
                    apiInterface.getCode(),
                    apiInterface.getName(),
                    apiInterface.getInterfaceUrl(),
                    apiInterface.getMappingUrl(),
                    apiInterface.getEnableFlag(),
                    apiInterface.getMappingClass(),
                    apiInterface.getRequestMethod(),
                    apiInterface.getRequestHead(),
                    apiInterface.getInvokeRecordDetails(),
                    apiInterface.getWrapResponse()
            );
            rows.add(row);
        }
        writer.write(rows);
        writer.setRowHeight(0, 30);
        // The bound of 11 equals the interface header count; only column 0, the server code, gets
        // the wider width.
        for (int i = 0; i < 11; i++) {
            if (i == 0) {
                writer.setColumnWidth(i, 40);
            } else {
                writer.setColumnWidth(i, 20);
            }
        }
        // Sends the finished two-sheet workbook as the HTTP response; the method itself returns
        // nothing.
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

    // Shares the /import path with importServer but accepts only multipart POSTs; reading the
    // uploaded file is left entirely to the service.
    @RequestMapping(value = "/import", method = RequestMethod.POST, consumes = "multipart/form-data")
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        ResponseData responseData;
        responseData = service.importExcel(request);
        return responseData;
    }

}
