/*
 * Serves the HTTP endpoints for dynamic forms: paged listing, lookup by id, validated batch
 * submit, toggling the enabled flag, batch removal, rendering a form page for show, edit or
 * preview, exporting forms to a three-sheet workbook, importing a workbook, and uploading a
 * rich-text image. Each handler first builds a request context from the servlet request through
 * the inherited createRequestContext. It then hands the work to IDynamicFormService, to the detail
 * and association mappers, or to the file service. The page handlers fill a FreeMarker SimpleHash
 * and let the service build the ModelAndView. They then pick a mobile or desktop template from the
 * mobile flag.
 */
package com.elteto.lcp.dynamic.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.dynamic.dto.DynamicFormDetailAssociation;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailAssociationMapper;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailMapper;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.upload.dto.AssociationFile;
import com.elteto.lcp.upload.service.IAssociationFileService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.attachment.dto.SysFile;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.web.DefaultFreeMarkerView;
import com.zennomex.hap.system.dto.ResponseData;

import freemarker.template.SimpleHash;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.support.RequestContext;

/**
 * 动态表单Controller
 */
@RestController
public class DynamicFormController extends ExtensionBaseController {

    /**
     * Only the image upload's catch block writes to this logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(DynamicFormController.class);

    @Autowired
    private IDynamicFormService service;
    @Autowired
    private DefaultFreeMarkerView defaultFreeMarkerView;
    @Autowired
    private DynamicFormDetailMapper dynamicFormDetailMapper;
    @Autowired
    private DynamicFormDetailAssociationMapper detailAssociationMapper;
    @Autowired
    private IAssociationFileService fileService;

    /**
     * Binds filter fields from request parameters into dto; paging defaults to page 1 with 10
     * rows, and the service receives the plain IRequest taken from the extension context.
     */
    @PostMapping("/lcp/dynamic/form/query")
    public ResponseData query(DynamicForm dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = this.createRequestContext(request);
        return new ResponseData(this.service.queryList(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    /**
     * No request context is built here; the path id goes straight to the service.
     */
    @GetMapping("/lcp/dynamic/form/query/{formId}")
    public ResponseData queryById(@PathVariable Long formId, HttpServletRequest request){
        return new ResponseData(this.service.queryById(formId));
    }

    /**
     * Validation runs over the whole list first; any error returns a failed ResponseData carrying
     * the messages, and nothing is submitted.
     */
    @PostMapping("/lcp/dynamic/form/submit")
    public ResponseData update(@RequestBody List<DynamicForm> dto, BindingResult result, HttpServletRequest request) throws CommonException {
        this.getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(this.getErrorMessage(result, request));
            return responseData;
        } else {
            IExtensionRequest requestContext = this.createRequestContext(request);
            // Locking on the class object means that, within one JVM, only one batch submit runs
            // at a time across all requests; other submitters block until it returns.
            synchronized (DynamicFormController.class) {
                return new ResponseData(this.service.batchSubmit(requestContext.getIRequest(), dto));
            }
        }
    }

    /**
     * Overloads update by parameters; the service takes formCode first and enabledFlag second, the
     * reverse of the parameter order here.
     */
    @PostMapping("/lcp/dynamic/form/enabled/update")
    public ResponseData update(@RequestParam String enabledFlag, @RequestParam String formCode, HttpServletRequest request) throws CommonException {
        this.service.updateEnabledStatus(formCode, enabledFlag);
        return new ResponseData();
    }

    @PostMapping("/lcp/dynamic/form/remove")
    public ResponseData delete(HttpServletRequest request, @RequestBody List<DynamicForm> dto) throws CommonException {
        // Unlike query and submit, the full extension context is passed on rather than its
        // IRequest.
        return new ResponseData(this.service.batchDelete(this.createRequestContext(request), dto));
    }


    /**
     * 动态表单展示
     * @param request
     * @param response
     * @param formCode 表单编号
     * @param formId 表单id
     * @param businessKey 业务主键
     * @return
     */
    @GetMapping("/dynamic/form/show")
    public ModelAndView dynamicMuiForm(HttpServletRequest request, HttpServletResponse response, @RequestParam(defaultValue = "") String formCode, @RequestParam(defaultValue = "") Long formId, @RequestParam(defaultValue = "") String businessKey, @RequestParam(defaultValue = "false") boolean edit) throws Exception {
        // Any exception while building the page, including one from the service, ends in the 500
        // view with the exception message instead of propagating.
        try {
            IExtensionRequest requestCtx = this.createRequestContext(request);
            //初始化参数
            SimpleHash simpleHash = this.defaultFreeMarkerView.buildTemplateModel(new HashMap(0), request, response);
            simpleHash.put("extensionRequest", requestCtx);
            simpleHash.put("base", new RequestContext(request, response, request.getServletContext(), new HashMap()));
            // The header is cut to 240 characters before parsing; a null parser result counts as
            // desktop through the null check below.
            UserAgent userAgent = UserAgentUtil.parse(StringUtils.abbreviate(request.getHeader("User-Agent"), 240));
            boolean isMobile = userAgent != null && userAgent.isMobile();
            simpleHash.put("isMobile", isMobile);
            // A blank businessKey is left out of the model entirely, so the template sees it as
            // absent rather than empty.
            if (StrUtil.isNotBlank(businessKey)) {
                simpleHash.put("businessKey", businessKey);
            }

            simpleHash.put("edit", edit);
            ModelAndView view;
            // formId wins over formCode: an empty formId parameter binds to null and falls through
            // to the formCode lookup. The final false is the argument the preview handler sets to
            // true.
            if (formId != null) {
                view = service.dynamicMuiForm(requestCtx, simpleHash, formId, false);
            } else {
                view = service.dynamicMuiForm(requestCtx, simpleHash, formCode, false);
            }
            // The template name is set after the service returns, so it replaces whatever name the
            // service put on the view.
            if (isMobile) {
                //接下来是为了 配置ftl文件
                view.setViewName(this.getViewPath() + "/dynamic/dynamic_mui_form");
            } else {
                view.setViewName(this.getViewPath() + "/dynamic/dynamic_kendo_form");
            }


            return view;
        } catch (Exception e) {
            // The 500 template receives only the exception message under the key "message".
            ModelAndView view = new ModelAndView();
            view.addObject("message", e.getMessage());
            view.setViewName(this.getViewPath() + "/500");
            return view;
        }
    }

    @GetMapping("/dynamic/form/edit")
    public ModelAndView dynamicMuiForm(HttpServletRequest request, HttpServletResponse response, @RequestParam(defaultValue = "") String formCode, @RequestParam(defaultValue = "") Long formId, @RequestParam(defaultValue = "") String businessKey) throws Exception  {
        // The edit route is the show route with edit forced to true; every other parameter is
        // passed through unchanged.
        return this.dynamicMuiForm(request, response, formCode, formId, businessKey, true);
    }

    /**
     * @param request
     * @param response
     * @param formId        表单id
     * @param isMobilePreview 是否预览手机表单
     * @return
     * @throws Exception
     */
    @GetMapping("/dynamic/form/preview")
    public ModelAndView dynamicMuiFormPreview(HttpServletRequest request, HttpServletResponse response, @RequestParam Long formId, @RequestParam(defaultValue = "false") boolean isMobilePreview) throws Exception {
        // Same flow as the show handler, but it has no businessKey or edit entries, it requires
        // formId, and it also prints the stack trace on failure.
        try {
            IExtensionRequest requestCtx = this.createRequestContext(request);
            //初始化参数
            SimpleHash simpleHash = this.defaultFreeMarkerView.buildTemplateModel(new HashMap(0), request, response);
            simpleHash.put("extensionRequest", requestCtx);
            simpleHash.put("base", new RequestContext(request, response, request.getServletContext(), new HashMap()));
            UserAgent userAgent = UserAgentUtil.parse(StringUtils.abbreviate(request.getHeader("User-Agent"), 240));
            boolean isMobile = userAgent != null && userAgent.isMobile();
            //如果是手机端 则直接预览手机表单
            isMobile = isMobile ? true : isMobilePreview;
            simpleHash.put("isMobile", isMobile);
            // True here marks the preview call, in contrast to the false passed by the show
            // handler.
            ModelAndView view = service.dynamicMuiForm(requestCtx, simpleHash, formId, true);

            if ( isMobile) {
                //接下来是为了 配置ftl文件
                view.setViewName(this.getViewPath() + "/dynamic/dynamic_mui_form");
            } else {
                view.setViewName(this.getViewPath() + "/dynamic/dynamic_kendo_form");
            }


            return view;
        } catch (Exception e) {
            e.printStackTrace();
            ModelAndView view = new ModelAndView();
            view.addObject("message", e.getMessage());
            view.setViewName(this.getViewPath() + "/500");
            return view;
        }
    }

    /**
     * 导出到模板excel
     * @param request
     * @param response
     * @param dynamicForm
     * @param idArray
     * @throws Exception
     */
    @PostMapping("/lcp/dynamic/form/excel/export")
    public void exportExcel(HttpServletRequest request, HttpServletResponse response, DynamicForm dynamicForm, String idArray) throws Exception {
        IRequest requestCtx = this.createRequestContext(request);

        // 如果选中了对应的list对象，就只查询这部分对象的数据
        List<String> idList = StrUtil.isNotBlank(idArray) ? Arrays.asList(idArray.split(",")) : new ArrayList<>();
        // idArray is a comma-separated id string, e.g. "3,7" becomes [3, 7]. A piece that is not a
        // plain number, such as " 7" with a space, makes Long.valueOf throw and the export fails.
        List<Long> formIdList = new ArrayList<>();
        // 字符串类型转换为整型
        for (String idStr : idList) {
            // 表单id
            formIdList.add(Long.valueOf(idStr));
        }
        // 表单集合
        List<DynamicForm> dynamicFormList;
        // With no ids selected, the filters bound into dynamicForm apply. With ids, a fresh
        // condition holding only the id list is used and other filters are ignored. Page 1 with
        // size 0 is the same pair the detail controller uses for its "all fields" query.
        if (formIdList.isEmpty()){
            dynamicFormList = this.service.queryList(requestCtx, dynamicForm, 1, 0);
        }else {
            DynamicForm condition = new DynamicForm();
            condition.setIdList(formIdList);
            dynamicFormList = this.service.queryList(requestCtx, condition, 1, 0);
        }
        // 表单id集合
        formIdList = dynamicFormList.stream().map(DynamicForm::getId).collect(Collectors.toList());
        // 动态表单字段集合查询
        DynamicFormDetail dynamicFormDetail = new DynamicFormDetail();
        // The id list is rebuilt from the forms actually returned, so the field and association
        // sheets cover exactly the exported forms, also when no ids were sent.
        dynamicFormDetail.setFormIdList(formIdList);
        List<DynamicFormDetail> dynamicFormDetailList = this.dynamicFormDetailMapper.queryList(dynamicFormDetail);
        // 选项关联集合查询
        DynamicFormDetailAssociation detailAssociation = new DynamicFormDetailAssociation();
        detailAssociation.setFormIdList(formIdList);
        List<DynamicFormDetailAssociation> detailAssociationList = this.detailAssociationMapper.selectByCondition(detailAssociation);

        // excel构建
        ExcelWriter writer = CommonExcelUtil.getWriter();
        // One row buffer is shared by all three sheets and cleared before each sheet is filled.
        List<List<Object>> rows = new ArrayList<>();
        // 表单
        writer.renameSheet(0, "表单");
        // 表单表头
        writer.writeHeadRow(CollUtil.newArrayList("表单编码", "表单名称", "表单说明", "关联流程", "是否启用", "版本"));
        // Cell order must match the six header titles above: code, title, description, process
        // code, enabled flag, version.
        for (DynamicForm form : dynamicFormList) {
            List<Object> row = CollUtil.newArrayList(form.getFormCode(), form.getTitle(), form.getDescription(), form.getProcessCode(), form.getEnabledFlag(), form.getVersion());
            rows.add(row);
        }
        // Rows are written below the header row that was just written on the current sheet.
        writer.write(rows);
        // 单元格样式设置
        writer.setRowHeight(0, 30);
        // The loop bounds (6 here, 12 and 4 on the next sheets) equal each sheet's header column
        // count. They must change together with the headers.
        for (int i = 0; i < 6; i++) {
            writer.setColumnWidth(i, 20);
        }

        // 表单字段
        writer.setSheet("表单字段");
        // Twelve columns; the row built below fills them in the same order.
        writer.writeHeadRow(CollUtil.newArrayList("表单编码", "字段名", "父字段",
                "控件类型", "控件标签", "提示文字",
                "说明文字/标题", "必填", "关联数据字典",
                "日期格式", "多选", "控件序号"));
        // Clearing is needed or the form rows would be written again on this sheet.
        rows.clear();
        for (DynamicFormDetail formDetail : dynamicFormDetailList) {
            List<Object> row = CollUtil.newArrayList(formDetail.getFormCode(), formDetail.getField(), formDetail.getParentField(), formDetail.getType(), formDetail.getLabel(), formDetail.getPlaceholder(), formDetail.getNoteText(), formDetail.getRequired(), formDetail.getDataCode(), formDetail.getDateFormat(), formDetail.getMultiChoice(), formDetail.getSortNum());
            rows.add(row);
        }
        writer.write(rows);
        // 单元格样式设置
        writer.setRowHeight(0, 30);
        for (int i = 0; i < 12; i++) {
            writer.setColumnWidth(i, 20);
        }

        // 选项关联
        writer.setSheet("选项关联");
        writer.writeHeadRow(CollUtil.newArrayList("表单编码", "字段名", "选项值", "关联字段名"));
        // Cleared so that field rows are not repeated on the association sheet.
        rows.clear();
        for (DynamicFormDetailAssociation association : detailAssociationList) {
            List<Object> row = CollUtil.newArrayList(association.getFormCode(), association.getField(), association.getItemValue(), association.getAssociationField());
            rows.add(row);
        }
        writer.write(rows);
        // 单元格样式设置
        writer.setRowHeight(0, 30);
        for (int i = 0; i < 4; i++) {
            writer.setColumnWidth(i, 20);
        }

        // The finished workbook is streamed to the response by the shared Excel helper.
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

    /**
     * 导入Excel
     *
     * @param request
     * @return
     * @throws Exception
     */
    @PostMapping("/lcp/dynamic/form/excel/import")
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // The service reads the uploaded workbook from the request; the second argument is passed
        // as null.
        return this.service.importExcel(request, null);
    }


    @RequestMapping(value = "/lcp/dynamic/form/fileUpload")
    public void uploadImg(HttpServletRequest request, HttpServletResponse response) {
        // Stores the uploaded files through the association file service and answers with
        // text/html JSON in the form {"error":0,"url":...}.
        IRequest requestCtx = this.createRequestContext(request);
        ResponseData responseData = new ResponseData(false);
        AssociationFile dto = new AssociationFile();
        responseData = fileService.uploadFiles(request, requestCtx, dto);
        PrintWriter writer = null;
        // The content type is set before getWriter so that the UTF-8 charset applies to the
        // writer.
        response.setContentType("text/html; charset=UTF-8");
        try {
            writer = response.getWriter();
            JSONObject obj = new JSONObject();
            obj.put("error", 0);
            @SuppressWarnings("unchecked")
            List<SysFile> list = (List<SysFile>) responseData.getRows();
            String contextPath = request.getContextPath();
            // Only the first uploaded file is reported, and its attribute3 is used as the uploadId
            // of the showImage URL. If the rows are empty, get(0) throws, the catch only logs it,
            // and the body stays empty.
            String url = contextPath + "/fs/association/file/showImage?showDownloadUrl=true&uploadId=" + list.get(0).getAttribute3();

            obj.put("url", url);
            writer.println(obj.toJSONString());
        } catch (Exception e) {
            logger.error("动态表单富文本图片上传失败!" + e.getMessage());
        } finally {
            writer.flush();
            writer.close();
        }
    }
}
