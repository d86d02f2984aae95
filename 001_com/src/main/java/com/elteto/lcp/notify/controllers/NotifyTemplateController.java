/*
 * Handles notification templates over HTTP and offers the external send endpoint. Queries force
 * isDelete "N", so soft-deleted templates never appear. Submit checks content and code uniqueness,
 * gives new rows ids from generateSnowId, and marks each row add or update before a single
 * batchUpdate; remove only flags rows. Export reads templates by id into a six-column sheet
 * through CommonExcelUtil, import is handed to the service, and notifyMsg validates and fills
 * defaults on a NotifyVo before INotifyMessageService sends it as "admin".
 */
package com.elteto.lcp.notify.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.notify.constant.NotifyConstant;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.dto.NotifyTemplate;
import com.elteto.lcp.notify.mapper.NotifyTemplateMapper;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.service.INotifyTemplateService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class NotifyTemplateController extends ExtensionBaseController {

    @Autowired
    private INotifyTemplateService service;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private NotifyTemplateMapper notifyTemplateMapper;

    @Autowired
    private INotifyMessageService notifyMessageService;

    @PostMapping(value = {"/lcp/notify/template/query"})
    @ResponseBody
    public ResponseData query(NotifyTemplate dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        // Overrides whatever the client sent for these three fields: soft-deleted rows are
        // excluded and the most recently updated come first.
        dto.setIsDelete("N");
        dto.setSortname("lastUpdateDate");
        dto.setSortorder("desc");
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    /**
     * combo接口数据
     *
     * @param request
     */
    @GetMapping(value = {"/lcp/notify/template/combo"})
    @ResponseBody
    public List<NotifyTemplate> queryCombo(HttpServletRequest request) {
       // Returned bare rather than wrapped in ResponseData, so the combo receives a plain JSON
       // array.
       return service.selectComboData();
    }

    /**
     * 根据id查询模板
     *
     * @param request
     */
    @GetMapping(value = {"/lcp/notify/template/query/{id}"})
    @ResponseBody
    public ResponseData queryById(NotifyTemplate dto, @PathVariable Long id, @RequestParam(defaultValue = "1") int page,
                                  @RequestParam(defaultValue = "10") int pageSize,
                                  HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        // Uses the paged select with the id as a filter, so the result is a page list, empty if
        // the template is soft-deleted.
        dto.setId(id);
        dto.setIsDelete("N");
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @PostMapping({"/lcp/notify/template/submit"})
    @ResponseBody
    public ResponseData update(@RequestBody List<NotifyTemplate> dto,
                               BindingResult result,
                               HttpServletRequest request) throws Exception {
        // Validation errors return a failure response before any template is checked or written.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        // 新增插入数据
        for (NotifyTemplate notifyTemplate : dto) {
            // A template needs at least one of rich or plain content. The exception aborts the
            // whole batch, since batchUpdate runs only after the loop.
            if (StrUtil.isBlank(notifyTemplate.getContent()) && StrUtil.isBlank(notifyTemplate.getMobileContent())) {
                throw new Exception("模板内容不能为空！");
            }
            if (notifyTemplate.getId() == null) {
                // For a new template, its code is checked only against stored templates, so two
                // new rows with the same code in one batch are not compared with each other.
                NotifyTemplate template = service.selectByCode(notifyTemplate.getTemplateCode());
                if (template != null) {
                    throw new Exception("模板编码不能重复！");
                }
                // The id is assigned here rather than left empty, and __status "add" marks the row
                // for insertion.
                notifyTemplate.setId(primaryKeyService.generateSnowId());
                notifyTemplate.set__status("add");
                notifyTemplate.setIsDelete("N");
            } else {
                // Existing ids are updated without re-checking templateCode.
                notifyTemplate.set__status("update");
            }
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping({"/lcp/notify/template/remove"})
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<NotifyTemplate> dto) {
        // Soft delete: rows are flagged isDelete "Y" through an update, so the queries above stop
        // returning them.
        for (NotifyTemplate notifyTemplate : dto) {
            notifyTemplate.set__status("update");
            notifyTemplate.setIsDelete("Y");
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        service.batchUpdate(createExtensionRequestContext.getIRequest(), dto);
        return new ResponseData();
    }

    /**
     * excel-export 数据导出
     *
     * @param request
     * @param response
     * @param idArray
     */
    @PostMapping("/lcp/notify/template/excel/export")
    @ResponseBody
    public void exportExcel(HttpServletRequest request, HttpServletResponse response, String idArray) throws Exception {
        // Ids are comma-separated: "3,7" gives ["3","7"]. Parts are not trimmed, and a blank
        // idArray gives an empty list.
        List<String> idList = StrUtil.isNotBlank(idArray) ? Arrays.asList(idArray.split(",")) : new ArrayList<>();
        // 查询数据
        List<NotifyTemplate> notifyTemplateList = notifyTemplateMapper.selectByIdList(idList);

        // The header goes in first, then all rows in one write; each row lists its six values in
        // header order.
        ExcelWriter writer = CommonExcelUtil.getWriter();
        List<List<Object>> rows = new ArrayList<>();
        writer.renameSheet(0, "通知模板");
        //设置表头
        writer.writeHeadRow(CollUtil.newArrayList("模板编码", "模板名称", "目标客户端", "富文本", "普通文本", "是否启用"));
        for (NotifyTemplate notifyTemplate : notifyTemplateList) {
            List<Object> row = CollUtil.newArrayList(notifyTemplate.getTemplateCode(), notifyTemplate.getName(),
                    notifyTemplate.getTargetType(), notifyTemplate.getContent(), notifyTemplate.getMobileContent(), notifyTemplate.getEnableFlag());
            rows.add(row);
        }
        //一次性写出内容
        writer.write(rows);

        //设置行高和列宽
        writer.setRowHeight(0, 30);
        // Column widths: column 0 (code) is 30, columns 3 and 4 (rich and plain text) are 40, and
        // columns 1, 2 and 5 are 20. Row 0, the header, is 30 high.
        writer.setColumnWidth(0, 30);
        for (int i = 1; i < 6; i++) {
            if (i == 3 || i == 4) {
                writer.setColumnWidth(i, 40);
            } else {
                writer.setColumnWidth(i, 20);
            }
        }
        // Writing to the response is the only output; the method returns nothing.
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

    /**
     * excel-import 数据导入
     *
     * @param request
     * @return
     */
    @PostMapping(value = "/lcp/notify/template/excel/import")
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // Parsing and saving happen in the service; this handler passes on the request and null.
        return service.importExcel(request, null);
    }

    /**
     * 对外暴露接口
     *
     * @return
     */
    @PostMapping(value = {"/lcp/notify/send", "/api/restful/lcp/notify/send"})
    @ResponseBody
    public ResponseData notifyMsg(@RequestBody NotifyVo notifyVo) {
        // Runs as a service request for "admin" whatever the caller, on both the internal path and
        // the /api/restful path.
        IExtensionRequest requestContext = ExtensionRequestHelper.createExtensionServiceRequest("admin");
        try {
            String templateCode = notifyVo.getTemplateCode();
            String employeeCodes = notifyVo.getEmployeeCodes();
            String title = notifyVo.getTitle();
            // Required fields are checked in this order, and the first blank one ends the call
            // with its message.
            if (StringUtils.isEmpty(templateCode)) {
                throw new IllegalArgumentException("通知模板编码不能为空");
            }
            if (StringUtils.isEmpty(employeeCodes)) {
                throw new IllegalArgumentException("接收人不能为空");
            }
            if (StringUtils.isEmpty(title)) {
                throw new IllegalArgumentException("标题不能为空");
            }
            // Defaults are priority "2" (PRIORITY_MEDIUM) and notify type "1" (TYPE_DIRECTLY).
            if (StringUtils.isEmpty(notifyVo.getPriority())) {
                notifyVo.setPriority(NotifyConstant.PRIORITY_MEDIUM);
            }
            if (StringUtils.isEmpty(notifyVo.getNotifyType())) {
                notifyVo.setNotifyType(NotifyConstant.TYPE_DIRECTLY);
            }
            NotifyMessageRecord resultRecod = notifyMessageService.sendMessage(requestContext, notifyVo);
            Map<String, String> map = new HashMap<>();
            // Only the notifyTaskId of the returned record is passed back, under that key.
            map.put("notifyTaskId",resultRecod.getNotifyTaskId());
            return new ResponseData(map);
        } catch (Exception e) {
            ResponseData rd = new ResponseData(false);
            rd.setMessage(e.getMessage());
            return rd;
        }
    }
}
