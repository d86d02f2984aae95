/*
 * Stores and renders versioned dynamic forms, including each form's field details, option
 * associations and layouts, the database table behind each form, the FreeMarker-rendered form
 * page, and an Excel import. batchSubmit is the central write path. New forms start at version 1
 * with status "0". Edits to a status "0" form update it in place, while edits to any other form
 * are copied into a new version by addNewVersionForm. A "publish" operation creates or alters the
 * backing table before saving. Rendering runs from dynamicMuiForm into processTemplateContent,
 * which recurses into table fields and fills one shared SimpleHash for the page template.
 * importExcel validates three sheets before writing anything, then sends the form rows through
 * batchSubmit.
 */
package com.elteto.lcp.dynamic.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.dynamic.dto.DynamicFormDetailAssociation;
import com.elteto.lcp.dynamic.dto.DynamicFormLayout;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailAssociationMapper;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailMapper;
import com.elteto.lcp.dynamic.mapper.DynamicFormLayoutMapper;
import com.elteto.lcp.dynamic.mapper.DynamicFormMapper;
import com.elteto.lcp.dynamic.mapper.DynamicTableMapper;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailAssociationService;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailService;
import com.elteto.lcp.dynamic.service.IDynamicFormLayoutService;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.dynamic.service.IDynamicTableService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.system.dto.ResponseData;

import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateBooleanModel;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FormProperty;
import org.activiti.bpmn.model.FormValue;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntityImpl;
import org.activiti.engine.repository.ProcessDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfig;

/**
 * Public methods run in a Spring transaction that rolls back on any Exception, so a
 * CommonException thrown partway through a batch or an import undoes the rows already written in
 * that call.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DynamicFormServiceImpl extends ExtensionBaseServiceImpl<DynamicForm> implements IDynamicFormService {

    private final Logger logger = LoggerFactory.getLogger(DynamicFormServiceImpl.class);

    @Autowired
    private DynamicFormMapper dynamicFormMapper;
    /**
     * Not injected: dynamicMuiForm looks it up once from the "appServlet" web context and keeps
     * it. processTemplateContent uses it without checking, so rendering must start from
     * dynamicMuiForm.
     */
    private FreeMarkerConfig freemarkerConfig;
    @Autowired
    private IDynamicFormDetailService dynamicFormDetailService;
    @Autowired
    private DynamicFormDetailMapper dynamicFormDetailMapper;
    @Autowired
    private DynamicTableMapper dynamicTableMapper;
    @Autowired
    private IDynamicTableService dynamicTableService;
    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private ExtensionActivitiMapper extActivitiMapper;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    @Autowired
    private DynamicFormDetailAssociationMapper detailAssociationMapper;
    @Autowired
    private IDynamicFormDetailAssociationService detailAssociationService;
    @Autowired
    private IDynamicFormLayoutService formLayoutService;
    @Autowired
    private DynamicFormLayoutMapper formLayoutMapper;


    /**
     * 类型与模板对应
     */
    private Map<String, String> typeTemplateMap = new HashMap<>();


    @Override
    public List<DynamicForm> queryList(IRequest requestCtx, DynamicForm dto, int page, int pageSize) {
        // PageHelper.startPage affects the next query run on this thread, so no other query may
        // run between it and queryList.
        PageHelper.startPage(page, pageSize);
        return dynamicFormMapper.queryList(dto);
    }

    @Override
    public DynamicForm queryLastPublishVersion(String formCode) {
        return dynamicFormMapper.queryLastPublishVersion(formCode);
    }

    @Override
    public DynamicForm queryById(Long formId) {
        return dynamicFormMapper.queryById(formId);
    }

    @Override
    public DynamicForm queryByFormCodeVersion(String formCode, Integer version) {
        // The non-null fields of the condition act as equality filters, so this finds the
        // undeleted row with exactly this code and version.
        DynamicForm condition = new DynamicForm();
        condition.setIsDelete("N");
        condition.setFormCode(formCode);
        condition.setVersion(version);
        return dynamicFormMapper.selectOne(condition);
    }

    @Override
    public List<DynamicForm> batchSubmit(IRequest requestCtx, List<DynamicForm> dto) throws CommonException {
        DynamicForm condition = new DynamicForm();
        condition.setIsDelete("N");
        for (DynamicForm dynamicForm : dto) {
            // Codes are lowercased before every check and save, so "Leave" and "leave" are the
            // same code for the duplicate and process checks below.
            dynamicForm.setFormCode(dynamicForm.getFormCode().toLowerCase());
            if (StrUtil.isNotBlank(dynamicForm.getProcessCode())) {
                // A process may be linked to only one form code. The latest published form for the
                // process may keep it only when it has this same code, which lets a form keep its
                // process across versions.
                DynamicForm tempForm = dynamicFormMapper.queryLastPublishVersionByProcess(dynamicForm.getProcessCode());
                if (tempForm != null && !tempForm.getFormCode().equals(dynamicForm.getFormCode())) {
                    throw new CommonException(StrUtil.format("关联流程已被表单 {} 关联，一个流程只能被一个表单关联！", tempForm.getFormCode()));
                }
            }
            if (dynamicForm.getId() == null) { // insert
                // Insert path: version, status and enabled flag are forced to 1, "0" and "Y",
                // whatever the caller sent.
                dynamicForm.setVersion(1);
                dynamicForm.setStatus("0");
                dynamicForm.setEnabledFlag("Y");
                // The condition object is shared across the loop. Only formCode changes and
                // isDelete stays "N", so only undeleted rows block a code.
                condition.setFormCode(dynamicForm.getFormCode());
                List<DynamicForm> dynamicFormInDb = dynamicFormMapper.select(condition);
                if (CollUtil.isNotEmpty(dynamicFormInDb)) {
                    throw new CommonException(StrUtil.format("表单编码 {} 已存在！", dynamicForm.getFormCode()));
                }
                self().insertSelective(requestCtx, dynamicForm);
            } else if (dynamicForm.getId() != null && !"publish".equals(dynamicForm.getOperation())) {
                // A form still being edited (status "0") is updated in place. Any other status
                // gets a new version, and the incoming object takes the copy's id and details so
                // the returned list points at the new version.
                if ("0".equals(dynamicForm.getStatus())) {// 编辑中的表单直接更新
                    self().updateByPrimaryKeySelective(requestCtx, dynamicForm);
                } else {// 已发布的表单需新建一个新版本
                    DynamicForm dynamicFormCopy = self().addNewVersionForm(requestCtx, dynamicForm);
                    dynamicForm.setId(dynamicFormCopy.getId());
                    dynamicForm.setDetailList(dynamicFormCopy.getDetailList());
                }
            } else if ("publish".equals(dynamicForm.getOperation())) {
                // Publishing needs a linked process and at least one field, checked before any
                // table work.
                if (StrUtil.isBlank(dynamicForm.getProcessCode())) {
                    throw new CommonException("请先选择关联的流程！");
                }
                List<DynamicFormDetail> formDetailList = dynamicFormDetailMapper.queryByFormId(dynamicForm.getId(), 0L);
                if (CollUtil.isEmpty(formDetailList)) {
                    throw new CommonException("请添加表单字段！");
                }
                // queryTable returns 0 when no table of that name exists; batchDelete treats 1 as
                // existing. A missing table is created from a clone of the form. An existing one
                // is altered to match the current fields.
                if (dynamicFormMapper.queryTable(dynamicForm.getTableName()) == 0) {
                    self().createFormTable(requestCtx, ObjectUtil.clone(dynamicForm));
                } else {
                    self().compareFieldAndAlter(dynamicForm);
                }
                // The form row is saved only after its table matches its fields, so a failed
                // create or alter leaves the row unchanged through the rollback.
                self().updateByPrimaryKeySelective(requestCtx, dynamicForm);
            }
        }
        return dto;
    }

    @Override
    public void compareFieldAndAlter(DynamicForm dynamicForm) {
        // Requires a published version of the code, because lastVersionForm is dereferenced. Both
        // field lists go through mergeTableDetail before the name-by-name comparison.
        DynamicForm lastVersionForm = dynamicFormMapper.queryLastPublishVersion(dynamicForm.getFormCode());
        List<DynamicFormDetail> lastVersionFormDetail = dynamicFormDetailMapper.queryByFormId(lastVersionForm.getId(), 0L);
        lastVersionFormDetail = dynamicFormDetailService.mergeTableDetail(lastVersionFormDetail);
        List<DynamicFormDetail> currentFormDetail = dynamicFormDetailMapper.queryByFormId(dynamicForm.getId(), 0L);
        currentFormDetail = dynamicFormDetailService.mergeTableDetail(currentFormDetail);
        for (DynamicFormDetail lastDetail : lastVersionFormDetail) {
            boolean lastVersionExist = false;
            for (DynamicFormDetail detail : currentFormDetail) {
                if (lastDetail.getField().equals(detail.getField())) {
                    lastVersionExist = true;
                    break;
                }
            }
            // A field in the last published version but not in this one keeps its data: its column
            // is renamed to the field name plus "_" and the current milliseconds, and the stored
            // details for the code are updated to the new name. This frees the old name, so a
            // later version can add the field again as a fresh column.
            if (!lastVersionExist) {
                lastDetail.setTableName(dynamicForm.getTableName());
                lastDetail.setOldField(lastDetail.getField());
                lastDetail.setField(lastDetail.getField() + "_" + new Date().getTime());
                dynamicTableService.renameTableColumn(lastDetail);
                dynamicFormDetailService.updateFieldByFormCode(dynamicForm.getFormCode(), lastDetail.getField(), lastDetail.getOldField());
            }
        }
        for (DynamicFormDetail detail : currentFormDetail) {
            // Each current detail gets the table name first, because addTableColumn and
            // alterTableColumn take the target table from the detail.
            detail.setTableName(dynamicForm.getTableName());
            boolean lastVersionExist = false;
            for (DynamicFormDetail lastDetail : lastVersionFormDetail) {
                if (detail.getField().equals(lastDetail.getField())) {
                    lastVersionExist = true;
                    String currentType = detail.getType();
                    String lastType = lastDetail.getType();
                    // A name match with the same type needs no change. Only a change to textarea,
                    // table or editor alters the column type; a change to any other type leaves
                    // the column as it is.
                    if (currentType.equals(lastType)) {
                        break;
                    }
                    if (currentType.equals("textarea")) {
                        dynamicTableMapper.alterTableColumn(detail.getTableName(), detail.getField(),
                                "varchar(255)", detail.getLabel());
                        break;
                    } else if (currentType.equals("table")) {
                        dynamicTableMapper.alterTableColumn(detail.getTableName(), detail.getField(),
                                "text", detail.getLabel());
                        break;
                    } else if (currentType.equals("editor")) {
                        dynamicTableMapper.alterTableColumn(detail.getTableName(), detail.getField(),
                                "editor", detail.getLabel());
                        break;
                    }
                }
            }
            // A field name that was not in the last published version is new, so a column is added
            // for it.
            if (!lastVersionExist) {
                dynamicTableService.addTableColumn(detail);
            }
        }
    }

    @Override
    public DynamicForm addNewVersionForm(IRequest requestCtx, DynamicForm dynamicForm) {
        DynamicForm lastVersionForm = dynamicFormMapper.queryLastPublishVersion(dynamicForm.getFormCode());
        DynamicForm dynamicFormCopy = ObjectUtil.clone(dynamicForm);
        dynamicFormCopy.setStatus("0");
        // The new version is one above the last published version, or 1 if that version is null.
        // For example, last published 3 gives 4. A published version must exist, because
        // lastVersionForm is dereferenced.
        dynamicFormCopy.setVersion(lastVersionForm.getVersion() == null ? 1 : lastVersionForm.getVersion() + 1);
        dynamicFormCopy.setId(primaryKeyService.generateSnowId());
        dynamicFormCopy.setCreationDate(new Date());
        dynamicFormCopy.setLastUpdateDate(new Date());
        self().insertSelective(requestCtx, dynamicFormCopy);

        // 拷贝表单字段
        DynamicFormDetail detailCondition = new DynamicFormDetail();
        // Details, associations and layouts are copied from the form being edited, not from the
        // last published version.
        detailCondition.setFormId(dynamicForm.getId());
        List<DynamicFormDetail> formDetailList = dynamicFormDetailMapper.select(detailCondition);
        // 拷贝字段关联关系
        DynamicFormDetailAssociation associationCondition = new DynamicFormDetailAssociation();
        associationCondition.setFormId(dynamicForm.getId());
        List<DynamicFormDetailAssociation> detailAssociationList = detailAssociationMapper.select(associationCondition);
        // 拷贝字段布局关系
        DynamicFormLayout formLayoutCondition = new DynamicFormLayout();
        formLayoutCondition.setFormId(dynamicForm.getId());
        List<DynamicFormLayout> formLayoutList = formLayoutMapper.select(formLayoutCondition);

        // old id --> new id map
        Map<Long, Long> idMap = new HashMap<>(formDetailList.size());
        // 先生成所有新版本表单字段的id，供父id映射使用
        for (DynamicFormDetail detail : formDetailList) {
            // All new ids are made in a first pass so the second pass can remap parent ids
            // whatever the row order. For example, a table field 10 that becomes 51 gives its
            // child with parentId 10 the parentId 51.
            detail.setOldId(detail.getId());
            detail.setId(primaryKeyService.generateSnowId());
            idMap.put(detail.getOldId(), detail.getId());
        }
        for (DynamicFormDetail detail : formDetailList) {
            if (detail.getParentId() != null) {
                // 表格子字段的父id换成新id
                detail.setParentId(idMap.get(detail.getParentId()));
            }
            detail.setFormId(dynamicFormCopy.getId());
            detail.setCreationDate(new Date());
            detail.setLastUpdateDate(new Date());
            dynamicFormDetailService.insertSelective(requestCtx, detail);
        }
        // 拷贝新版本的字段关联关系
        for (DynamicFormDetailAssociation association : detailAssociationList) {
            association.setFormId(dynamicFormCopy.getId());
            // Association and layout rows point at fields, so their field ids go through the same
            // old-to-new map to land on the copied details.
            association.setAssociationFieldId(idMap.get(association.getAssociationFieldId()));
            association.setFieldId(idMap.get(association.getFieldId()));
            association.setId(primaryKeyService.generateSnowId());
            detailAssociationService.insertSelective(requestCtx, association);
        }
        // 拷贝新版本的字段布局关系
        for (DynamicFormLayout formLayout : formLayoutList) {
            formLayout.setFormId(dynamicFormCopy.getId());
            formLayout.setFieldId(idMap.get(formLayout.getFieldId()));
            formLayout.setId(primaryKeyService.generateSnowId());
            formLayoutService.insertSelective(requestCtx, formLayout);
        }
        // The returned detail list holds the new rows with their new ids, which batchSubmit passes
        // back to its caller.
        dynamicFormCopy.setDetailList(formDetailList);
        return dynamicFormCopy;
    }

    @Override
    public List<DynamicForm> batchDelete(IRequest requestCtx, List<DynamicForm> dto) throws CommonException {
        for (DynamicForm dynamicForm : dto) {
            // Only forms never published may be deleted: status "1" or any version above 1 rejects
            // the whole batch, and the transaction rolls it back.
            if ("1".equalsIgnoreCase(dynamicForm.getStatus()) ||
                    dynamicForm.getVersion() > 1) {
                throw new CommonException(StrUtil.format("已发布过的表单 {} 不能删除！", dynamicForm.getFormCode()));
            } else {
                // Soft delete: isDelete becomes "Y" and __status "update", so batchUpdate writes
                // these rows as updates.
                dynamicForm.setIsDelete("Y");
                dynamicForm.set__status("update");
                int i = dynamicFormMapper.queryTable(dynamicForm.getTableName());
                // An existing backing table is renamed with a millisecond suffix, which frees the
                // table name while keeping the data.
                if (i == 1) {
                    String newTableName = dynamicForm.getTableName() + "_" + new Date().getTime();
                    dynamicTableMapper.renameTableName(dynamicForm.getTableName(), newTableName);
                }
            }
        }
        return self().batchUpdate(requestCtx, dto);
    }

    @Override
    public ModelAndView dynamicMuiForm(IRequest requestCtx, SimpleHash simpleHash, Long formId, boolean preview) throws Exception {
        if (freemarkerConfig == null) {
            WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(
                    ContextLoader.getCurrentWebApplicationContext().getServletContext(),
                    FrameworkServlet.SERVLET_CONTEXT_PREFIX + "appServlet");
            freemarkerConfig = context.getBean(FreeMarkerConfig.class);
        }
        String formPageFtl = "DynamicFormPc.ftl";
        // The hash must already hold isMobile as a FreeMarker boolean. It picks the mobile or PC
        // page template, and processTemplateContent reads it again.
        if (((TemplateBooleanModel) simpleHash.get("isMobile")).getAsBoolean()) {
            formPageFtl = "DynamicFormMobile.ftl";
        }
        Template template = freemarkerConfig.getConfiguration().getTemplate(formPageFtl);

        DynamicForm condition = new DynamicForm();
        condition.setId(formId);
        DynamicForm dynamicForm = dynamicFormMapper.selectOne(condition);
        // Preview renders with an empty authority list. A real form takes the field authorities
        // from its process's apply node.
        if (preview) {
            // 如果是预览，返回空的权限列表
            simpleHash.put("applyFormAuthority", new ArrayList<>(0));
        } else {
            // 不是预览，设置字段的表单权限
            List<FormValue> formValueList = this.getApplyNodeFormAuthority(dynamicForm.getProcessCode());
            simpleHash.put("applyFormAuthority", formValueList);
        }

        List<DynamicFormDetail> dynamicFormDetailList = dynamicFormDetailMapper.queryByFormId(dynamicForm.getId(), 0L);
        // With a businessKey, the form's table row for that key is looked up, and its id, or ""
        // when no row exists, is passed to the page.
        if (simpleHash.get("businessKey") != null) {
            // 有审批实例作为参数，查询关联的表单字段数据
            JSONObject tableData = dynamicTableMapper.queryByBusinessKey(dynamicForm.getTableName(), simpleHash.get("businessKey").toString());
            simpleHash.put("id", tableData == null ? "" : tableData.getLong("id"));
        }
        simpleHash.put("title", dynamicForm.getTitle());
        simpleHash.put("kendoScript", dynamicForm.getKendoScript());
        simpleHash.put("vueScript", dynamicForm.getVueScript());
        simpleHash.put("preview", preview);
        simpleHash.put("formCode", dynamicForm.getFormCode());
        // Starts false and turns true as soon as any field is an emppicker, so the page can
        // include that picker only when needed.
        simpleHash.put("hasEmpPicker", false);
        List<String> fieldNameList = dynamicFormDetailList.stream().map(DynamicFormDetail::getField).collect(Collectors.toList());
        simpleHash.put("fieldNameList", fieldNameList);
        // LinkedHashMap keeps the queried field order for the template. A field name that appears
        // twice keeps its last detail.
        Map<String, DynamicFormDetail> fieldConfig = new LinkedHashMap<>(dynamicFormDetailList.size());
        // 字段下的关联列表
        Map<String, List<DynamicFormDetailAssociation>> fieldToAssociationMap = new HashMap<>();
        for (DynamicFormDetail dynamicFormDetail : dynamicFormDetailList) {
            // 设置附件字段初始值为新生成的id
            if (dynamicFormDetail.getType().equals("filelist")) {
                // Each render gives an attachment field a newly generated id as its initial value.
                dynamicFormDetail.setInitValue(primaryKeyService.generateSnowId().toString());
            }
            // For radio and single-picker fields, option associations are indexed by the field
            // they control. For example, an option of "type" whose associationField is "reason" is
            // listed under "reason", so the template can find what drives each field.
            if ("radio".equals(dynamicFormDetail.getType())
                    || "singlepicker".equals(dynamicFormDetail.getType())) {
                List<DynamicFormDetailAssociation> associationList = detailAssociationService.selectByFormAndField(
                        dynamicFormDetail.getFormId(), dynamicFormDetail.getId());
                dynamicFormDetail.setAssociationItem(associationList);
                for (DynamicFormDetailAssociation detailAssociation : associationList) {
                    List<DynamicFormDetailAssociation> fieldAssociationList = fieldToAssociationMap.get(detailAssociation.getAssociationField());
                    if (fieldAssociationList == null) {
                        fieldAssociationList = new ArrayList<>();
                    }
                    fieldAssociationList.add(detailAssociation);
                    fieldToAssociationMap.put(detailAssociation.getAssociationField(), fieldAssociationList);
                }
            }
            fieldConfig.put(dynamicFormDetail.getField(), dynamicFormDetail);
            if ("emppicker".equals(dynamicFormDetail.getType())) {
                simpleHash.put("hasEmpPicker", true);
            }
        }
        simpleHash.put("fieldConfig", fieldConfig);
        simpleHash.put("fieldToAssociationMap", fieldToAssociationMap);

        // fieldConfig and fieldNameList are built from the flat list before merging. Rendering
        // uses the merged list, whose table fields are read through getTableDetailList in the
        // recursive pass.
        dynamicFormDetailList = dynamicFormDetailService.mergeTableDetail(dynamicFormDetailList);

        // 获取表单布局信息
        List<DynamicFormLayout> formLayoutList = formLayoutService.queryByFormId(formId);
        // Field HTML goes into the hash as "text", then the page template renders the whole hash
        // and the result is returned as "content".
        String detailHtml = processTemplateContent(simpleHash, formLayoutList, dynamicFormDetailList, false);
        simpleHash.put("text", detailHtml);
        Writer out = new StringWriter();
        template.process(simpleHash, out);
        out.flush();
        ModelAndView view = new ModelAndView();
        view.addObject("content", out.toString());
        out.close();
        return view;
    }


    /**
     * 解析模板
     *
     * @param simpleHash         simpleHash
     * @param formLayoutList     formLayoutList
     * @param dynamicFormDetails dynamicFormDetails
     * @param isTable            isTable
     * @return 字段模板
     * @throws Exception Exception
     */
    private String processTemplateContent(SimpleHash simpleHash, List<DynamicFormLayout> formLayoutList,
                                          List<DynamicFormDetail> dynamicFormDetails, boolean isTable
    ) throws Exception {
        // Builds the HTML for one level: top-level fields when isTable is false, and a table's
        // child fields when it is true. Results are also written into the shared SimpleHash.
        StringBuilder detailHtml = new StringBuilder();
        // 字段编码及关联数据字典编码的map
        Map<String, String> fieldCodeValueMap = new HashMap<>();
        Map<String, String> fieldLovCodeMap = new HashMap<>();
        Map<Long, List<DynamicFormLayout>> lineFieldMap = new HashMap<>();

        boolean isMobile = ((TemplateBooleanModel) simpleHash.get("isMobile")).getAsBoolean();

        // First pass: every field on this level gets a layout entry. A field without one gets a
        // default entry, with columns taken from its type, added to formLayoutList. The list is
        // the caller's, and it is shared with the recursive call.
        for (DynamicFormDetail formDetail : dynamicFormDetails) {
            if (isTable && formDetail.getParentId() == null) {
                // 表格字段不考虑非表格的字段
                continue;
            }
            Optional<DynamicFormLayout> inLayout = formLayoutList.stream()
                    .filter(e -> formDetail.getId().equals(e.getFieldId()))
                    .findFirst();
            if (!inLayout.isPresent()) {
                // 如果当前字段布局没有设置，使用默认配置
                DynamicFormLayout formLayout = new DynamicFormLayout();
                formLayout.setFormId(formDetail.getFormId());
                formLayout.setFieldId(formDetail.getId());
                formLayout.setColumns(DynamicFormLayout.getDefaultColumns(formDetail.getType()));
                formLayout.setFormDetail(formDetail);
                formLayoutList.add(formLayout);
            } else {
                // 记录表单字段详细信息，方便模板使用
                inLayout.get().setFormDetail(formDetail);
            }
        }
        // getCompleteLayout groups the layouts into lines by line number. Each line becomes one
        // wrapper div: "form-group" on PC, "mui-row dfm-row" on mobile, or "dfm-table-row" when
        // the line's only field is a table.
        lineFieldMap = formLayoutService.getCompleteLayout(formLayoutList, isTable);
        for (Long lineNumber : lineFieldMap.keySet()) {
            List<DynamicFormLayout> layoutList = lineFieldMap.get(lineNumber);
            if (isMobile) {
                if (layoutList.size() == 1 && layoutList.get(0).getFormDetail().getType().equals("table")) {
                    detailHtml.append("<div class=\"mui-row dfm-table-row\">");
                } else {
                    detailHtml.append("<div class=\"mui-row dfm-row\">");
                }
            } else {
                detailHtml.append("<div class=\"form-group\">");
            }

            for (DynamicFormLayout formLayout : layoutList) {
                // Layouts for fields on another level have no match in this list and are skipped.
                Optional<DynamicFormDetail> optional = dynamicFormDetails.stream()
                        .filter(e -> e.getId().equals(formLayout.getFieldId()))
                        .findFirst();
                if (!optional.isPresent()) {
                    continue;
                }
                // The column class is set per field, for example columns 6 gives "col-sm-6" on PC
                // or "mui-col-sm-6" on mobile. It is removed when columns is null so the previous
                // field's value does not carry over.
                if (formLayout.getColumns() != null) {
                    simpleHash.put("gridColClass", (isMobile ? "mui-col-sm-" : "col-sm-") + formLayout.getColumns());
                } else {
                    simpleHash.remove("gridColClass");
                }
                DynamicFormDetail dynamicFormDetail = optional.get();
                // At top level, child fields are skipped because their table renders them in the
                // recursive pass.
                if (dynamicFormDetail.getParentId() != null && !isTable) {
                    continue;
                }
                Writer out = new StringWriter();
                String templateName = getTypeTemplate(isMobile, dynamicFormDetail.getType());
                if (StrUtil.isBlank(templateName)) {
                    throw new CommonException(StrUtil.format("没有与字段类型 {} 匹配的模板！", dynamicFormDetail.getType()));
                }
                // Option fields record their dictionary code and lov fields their lov code, keyed
                // by field name, for the page script.
                if (dynamicFormDetail.getType().equals("singlepicker") ||
                        dynamicFormDetail.getType().equals("radio") ||
                        dynamicFormDetail.getType().equals("checkbox")
                ) {
                    fieldCodeValueMap.put(dynamicFormDetail.getField(), dynamicFormDetail.getDataCode());
                } else if (dynamicFormDetail.getType().equals("lov")) {
                    fieldLovCodeMap.put(dynamicFormDetail.getField(), dynamicFormDetail.getLovCode());
                }
                // Fields inside a table bind to the row item ("fieldItem.x"); other fields bind to
                // the form model ("formModel.x").
                if (isTable) {
                    dynamicFormDetail.setvModel("fieldItem." + dynamicFormDetail.getField());
                } else {
                    dynamicFormDetail.setvModel("formModel." + dynamicFormDetail.getField());
                }
                if (dynamicFormDetail.getType().equals("table")
                        && CollUtil.isNotEmpty(dynamicFormDetail.getTableDetailList())
                ) {
                    // A table with children renders them first into tableFieldText. The recursion
                    // overwrote gridColClass with child columns, so it is set back to the table's
                    // own columns before the table template runs.
                    String tableFieldText = this.processTemplateContent(
                            simpleHash,
                            formLayoutList,
                            dynamicFormDetail.getTableDetailList(),
                            true);
                    dynamicFormDetail.setTableFieldText(tableFieldText);
                    simpleHash.put("gridColClass", (isMobile ? "mui-col-sm-" : "col-sm-") + formLayout.getColumns());
                }
                Template detailTemplate = freemarkerConfig.getConfiguration().getTemplate(templateName);
                // The detail is the template's data model and carries the shared hash, so field
                // templates can read page-level values such as gridColClass.
                dynamicFormDetail.setSimpleHash(simpleHash);
                detailTemplate.process(dynamicFormDetail, out);
                out.flush();
                detailHtml.append(out.toString());
                out.close();
            }
            detailHtml.append("</div>");
        }
        // The inner call for a table stores its maps in the hash first. The outer call merges them
        // into its own, so the final maps also cover table child fields. For a duplicate field
        // name, the value from the hash wins.
        if (simpleHash.get("fieldCodeValueMap") != null) {
            Map<String, String> fieldCodeValueMapInHash = ((SimpleHash) simpleHash.get("fieldCodeValueMap")).toMap();
            fieldCodeValueMap.putAll(fieldCodeValueMapInHash);
        }
        if (simpleHash.get("fieldLovCodeMap") != null) {
            Map<String, String> fieldLovCodeMapInHash = ((SimpleHash) simpleHash.get("fieldLovCodeMap")).toMap();
            fieldLovCodeMap.putAll(fieldLovCodeMapInHash);
        }
        simpleHash.put("fieldCodeValueMap", fieldCodeValueMap);
        simpleHash.put("fieldLovCodeMap", fieldLovCodeMap);
        return detailHtml.toString();
    }

    @Override
    public ModelAndView dynamicMuiForm(IRequest requestCtx, SimpleHash simpleHash, String formCode, boolean preview) throws Exception {
        // Renders the latest published version of the code, so one must exist.
        DynamicForm dynamicForm = dynamicFormMapper.queryLastPublishVersion(formCode);
        return self().dynamicMuiForm(requestCtx, simpleHash, dynamicForm.getId(), preview);
    }

    /**
     * 获取审批申请节点的字段权限列表
     *
     * @param processCode processCode
     * @return List<FormValue> FormValue
     */
    private List<FormValue> getApplyNodeFormAuthority(String processCode) {
        // A blank process code gives no authorities, and an empty list shows no field rules.
        if (StrUtil.isBlank(processCode)) {
            return new ArrayList<>(0);
        }
        ProcessDefinitionEntityImpl processDefinitionEntity = extActivitiMapper.queryLastDeployProcessDef(processCode);
        if (processDefinitionEntity == null) {
            throw new RuntimeException("请先发布关联的流程：" + processCode);
        }
        // The BPMN model is read from the latest deployed definition. Only user tasks in the main
        // process are scanned.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(processDefinitionEntity.getDeploymentId()).singleResult();
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinition.getId());
        Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
        List<FormValue> formValueList = new ArrayList<>();
        for (FlowElement flowElement : flowElements) {
            if (!(flowElement instanceof UserTask)) {
                continue;
            }
            UserTask userTask = (UserTask) flowElement;
            List<FormProperty> formPropertyList = userTask.getFormProperties();
            boolean isApplyNode = false;
            for (FormProperty formProperty : formPropertyList) {
                // A task is an apply node when a property with id WFL_APPLY_NODE_KEY, in any case,
                // has the name exactly "true".
                if ("WFL_APPLY_NODE_KEY".equalsIgnoreCase(formProperty.getId())) {
                    if ("true".equals(formProperty.getName())) {
                        // 是申请节点
                        isApplyNode = true;
                        break;
                    }
                }
            }
            if (isApplyNode) {
                // The apply node's WFL_FORM_AUTHORITY values become the result. The scan does not
                // stop, so a later apply node that has this property replaces an earlier one's
                // list.
                for (FormProperty formProperty : formPropertyList) {
                    if ("WFL_FORM_AUTHORITY".equalsIgnoreCase(formProperty.getId())) {
                        formValueList = formProperty.getFormValues();
                        break;
                    }
                }
            }
        }
        return formValueList;
    }


    @Override
    public void publishForm(IRequest requestCtx, DynamicForm dto) {

    }

    @Override
    public void createFormTable(IRequest requestCtx, DynamicForm dynamicForm) {
        // When no details were supplied, the form's details are loaded before the mapper builds
        // the table from the form.
        if (dynamicForm.getDetailList() == null) {
            dynamicForm.setDetailList(dynamicFormDetailMapper.queryByFormId(dynamicForm.getId(), null));
        }
        dynamicFormMapper.createFormTable(dynamicForm);
        logger.info(StrUtil.format("{} 创建动态表单 {} 对应数据库表 {} 成功！", requestCtx.getUserName(), dynamicForm.getFormCode(),
                dynamicForm.getTableName()));
    }

    @Override
    public void updateEnabledStatus(String formCode, String enabledFlag) throws CommonException {
        // A blank code is silently ignored. The flag must be exactly "Y" or "N": the check reads
        // as blank, or neither "N" nor "Y", so "y" is rejected.
        if (StrUtil.isBlank(formCode)) {
            return;
        }
        if (StrUtil.isBlank(enabledFlag) || !"N".equals(enabledFlag) && !"Y".equals(enabledFlag)) {
            throw new CommonException("enabledFlag 字段值不合法，必须为 Y/N");
        }
        dynamicFormMapper.updateEnabledStatus(formCode, enabledFlag);
    }


    @Override
    public List<String> queryAllProcessCode() {
        return dynamicFormMapper.queryAllProcessCode();
    }

    @Override
    public ResponseData importExcel(HttpServletRequest request, File file) throws Exception {
        // With no file, the workbook is taken from the upload in the request. Sheets are read by
        // index (0 forms, 1 fields, 2 option associations), each with a header row above the data
        // rows.
        ExcelReader reader = (file == null ? CommonExcelUtil.getReader(request) : ExcelUtil.getReader(file));
        List<DynamicForm> formList;
        List<DynamicFormDetail> formDetailList;
        List<DynamicFormDetailAssociation> detailAssociationList;
        // The header aliases map the sheet's Chinese column titles to bean properties. The reader
        // is closed in finally even when a sheet fails to parse.
        try {
            reader.setSheet(0);
            Map<String, String> headerAlias = new HashMap<>();
            headerAlias.put("表单编码", "formCode");
            headerAlias.put("表单名称", "title");
            headerAlias.put("表单说明", "description");
            headerAlias.put("关联流程", "processCode");
            headerAlias.put("是否启用", "enabledFlag");
            headerAlias.put("版本", "version");
            reader.setHeaderAlias(headerAlias);
            formList = reader.read(0, 1, DynamicForm.class);
            reader.setSheet(1);
            headerAlias.clear();
            headerAlias.put("表单编码", "formCode");
            headerAlias.put("字段名", "field");
            headerAlias.put("父字段", "parentField");
            headerAlias.put("控件类型", "type");
            headerAlias.put("控件标签", "label");
            headerAlias.put("提示文字", "placeholder");
            headerAlias.put("说明文字/标题", "noteText");
            headerAlias.put("必填", "required");
            headerAlias.put("关联数据字典", "dataCode");
            headerAlias.put("日期格式", "dateFormat");
            headerAlias.put("多选", "multiChoice");
            headerAlias.put("控件序号", "sortNum");
            reader.setHeaderAlias(headerAlias);
            formDetailList = reader.read(0, 1, DynamicFormDetail.class);
            reader.setSheet(2);
            headerAlias.clear();
            headerAlias.put("表单编码", "formCode");
            headerAlias.put("字段名", "field");
            headerAlias.put("选项值", "itemValue");
            headerAlias.put("关联字段名", "associationField");
            reader.setHeaderAlias(headerAlias);
            detailAssociationList = reader.read(0, 1, DynamicFormDetailAssociation.class);
        } finally {
            reader.close();
        }

        List<String> errorInfoList = new ArrayList<>();
        int failedCount = 0;
        int i = 0;
        List<String> importFormCodeList = new ArrayList<>();
        for (DynamicForm form : formList) {
            if (StrUtil.isNotBlank(form.getFormCode())) {
                importFormCodeList.add(form.getFormCode());
            }
        }
        for (DynamicForm form : formList) {
            int currentErrorSize = errorInfoList.size();
            // Reported rows are i + 2 because the header is sheet row 1 and the first data row is
            // row 2. A row counts once in failedCount however many errors it adds.
            CommonExcelUtil.checkFieldEmpty(form, errorInfoList, "表单：第 {} 行，{} 不能为空", i + 2);
            // Only "N", in any case, disables a form; blank or any other value becomes "Y".
            if (!StrUtil.isBlank(form.getEnabledFlag()) && "N".equalsIgnoreCase(form.getEnabledFlag())) {
                form.setEnabledFlag("N");
            } else {
                form.setEnabledFlag("Y");
            }
            form.setIsDelete("N");
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        i = 0;
        List<String> importFieldList = new ArrayList<>();
        for (DynamicFormDetail formDetail : formDetailList) {
            int currentErrorSize = errorInfoList.size();
            CommonExcelUtil.checkFieldEmpty(formDetail, errorInfoList, "表单字段：第 {} 行，{} 不能为空", i + 2);
            // Field rows must belong to a form in this import. Radio, single-picker and checkbox
            // fields also need a dictionary code.
            if (StrUtil.isNotBlank(formDetail.getFormCode()) && !importFormCodeList.contains(formDetail.getFormCode())) {
                errorInfoList.add(StrUtil.format("表单字段：第 {} 行，表单编码 {} 不在这次导入的列表中", i + 2, formDetail.getFormCode()));
            }
            if (StrUtil.isNotBlank(formDetail.getType()) &&
                    (formDetail.getType().equals("radio") || formDetail.getType().equals("singlepicker") ||
                            formDetail.getType().equals("checkbox"))
                    && StrUtil.isBlank(formDetail.getDataCode())
            ) {
                errorInfoList.add(StrUtil.format("表单字段：第 {} 行，关联数据字典不能为空", i + 2));
            }
            if (StrUtil.isNotBlank(formDetail.getField())) {
                // Field names are collected across all imported forms, so an association is
                // checked only for its name appearing somewhere in the import, not within its own
                // form.
                importFieldList.add(formDetail.getField());
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        i = 0;
        for (DynamicFormDetailAssociation detailAssociation : detailAssociationList) {
            int currentErrorSize = errorInfoList.size();
            CommonExcelUtil.checkFieldEmpty(detailAssociation, errorInfoList, "选项关联：第 {} 行，{} 不能为空", i + 2);
            if (StrUtil.isNotBlank(detailAssociation.getFormCode()) && !importFormCodeList.contains(detailAssociation.getFormCode())) {
                errorInfoList.add(StrUtil.format("选项关联：第 {} 行，表单编码 {} 不在这次导入的列表中", i + 2, detailAssociation.getFormCode()));
            }
            if (StrUtil.isNotBlank(detailAssociation.getField()) && !importFieldList.contains(detailAssociation.getField())) {
                errorInfoList.add(StrUtil.format("选项关联：第 {} 行，字段 {} 不在这次导入的列表中", i + 2, detailAssociation.getField()));
            }
            if (StrUtil.isNotBlank(detailAssociation.getAssociationField()) && !importFieldList.contains(detailAssociation.getAssociationField())) {
                errorInfoList.add(StrUtil.format("选项关联：第 {} 行，字段 {} 不在这次导入的列表中", i + 2, detailAssociation.getAssociationField()));
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }

        ResponseData responseData = new ResponseData();
        int total = formList.size() + formDetailList.size() + detailAssociationList.size();
        IRequest requestCtx = RequestHelper.createServiceRequest(request);
        // Nothing is written unless every row passed, so an import is all or nothing.
        if (CollectionUtil.isEmpty(errorInfoList)) {
            // Insert form and detail
            Map<String, Long> formCodeIdMap = new HashMap<>(formList.size());
            for (DynamicForm form : formList) {
                // A new code goes through batchSubmit as an insert, and its id is read back from
                // form afterwards. The "version" column is not used for this.
                DynamicForm dynamicFormInDb = dynamicFormMapper.queryLastVersion(form.getFormCode());
                if (dynamicFormInDb == null) {
                    self().batchSubmit(requestCtx, Arrays.asList(form));
                    formCodeIdMap.put(form.getFormCode(), form.getId());
                } else {
                    // An existing code gets the four header values on its latest version, which
                    // batchSubmit updates in place or turns into a new version. In both cases form
                    // takes the id batchSubmit leaves, so the details below go to that version.
                    dynamicFormInDb.setTitle(form.getTitle());
                    dynamicFormInDb.setDescription(form.getDescription());
                    dynamicFormInDb.setProcessCode(form.getProcessCode());
                    dynamicFormInDb.setEnabledFlag(form.getEnabledFlag());
                    self().batchSubmit(requestCtx, Arrays.asList(dynamicFormInDb));
                    form.setId(dynamicFormInDb.getId());
                    formCodeIdMap.put(form.getFormCode(), dynamicFormInDb.getId());
                }
            }
            for (DynamicForm form : formList) {
                // The target version's details and associations are deleted and fully replaced
                // from the sheets. Layout rows are not touched.
                DynamicFormDetail deleteCondition = new DynamicFormDetail();
                deleteCondition.setFormId(form.getId());
                dynamicFormDetailMapper.delete(deleteCondition);
                DynamicFormDetailAssociation deleteAssociationCondition = new DynamicFormDetailAssociation();
                deleteAssociationCondition.setFormId(form.getId());
                detailAssociationMapper.delete(deleteAssociationCondition);
            }

            // Keys are "formId_field", for example "123_items", so parent and association lookups
            // resolve by name within one form.
            Map<String, Long> fieldIdMap = new HashMap<>(formDetailList.size());
            // Insert parent field first
            for (DynamicFormDetail formDetail : formDetailList) {
                if (StrUtil.isNotBlank(formDetail.getParentField())) {
                    continue;
                }
                formDetail.setFormId(formCodeIdMap.get(formDetail.getFormCode()));
                dynamicFormDetailService.insertSelective(requestCtx, formDetail);
                fieldIdMap.put(StrUtil.format("{}_{}",
                        formDetail.getFormId(),
                        formDetail.getField()), formDetail.getId());
            }
            // Insert child field
            for (DynamicFormDetail formDetail : formDetailList) {
                if (StrUtil.isBlank(formDetail.getParentField())) {
                    continue;
                }
                formDetail.setFormId(formCodeIdMap.get(formDetail.getFormCode()));
                formDetail.setParentId(fieldIdMap.get(StrUtil.format("{}_{}",
                        formDetail.getFormId(),
                        formDetail.getParentField())));
                dynamicFormDetailService.insertSelective(requestCtx, formDetail);
                // Child ids are also recorded so associations can refer to fields inside tables.
                fieldIdMap.put(StrUtil.format("{}_{}",
                        formDetail.getFormId(),
                        formDetail.getField()), formDetail.getId());
            }
            // Insert association
            for (DynamicFormDetailAssociation detailAssociation : detailAssociationList) {
                detailAssociation.setFormId(formCodeIdMap.get(detailAssociation.getFormCode()));
                detailAssociation.setFieldId(
                        fieldIdMap.get(
                                StrUtil.format("{}_{}",
                                        detailAssociation.getFormId(),
                                        detailAssociation.getField())
                        )
                );
                detailAssociation.setAssociationFieldId(
                        fieldIdMap.get(
                                StrUtil.format("{}_{}",
                                        detailAssociation.getFormId(),
                                        detailAssociation.getAssociationField())
                        )
                );
                detailAssociationService.insertSelective(requestCtx, detailAssociation);
            }

            // On success, all rows are reported as written. On failure, nothing is written and the
            // error texts are returned as rows.
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", total, total, total));
        } else {
            responseData.setSuccess(false);
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：", total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    /**
     * Maps a field type to its template file, prefixed "Mui" on mobile or "Kendo" on PC. For
     * example, ("text", mobile) gives "MuiFormText.ftl". The map is filled on the first call, and
     * synchronized covers both the fill and the lookups.
     */
    private synchronized String getTypeTemplate(boolean isMobile, String type) {
        if (typeTemplateMap.isEmpty()) {
            typeTemplateMap.put("text", "FormText.ftl");
            typeTemplateMap.put("textarea", "FormTextArea.ftl");
            typeTemplateMap.put("datetime", "FormDate.ftl");
            typeTemplateMap.put("table", "FormTable.ftl");
            typeTemplateMap.put("singlepicker", "FormSinglePicker.ftl");
            typeTemplateMap.put("filelist", "FormFileList.ftl");
            typeTemplateMap.put("notetext", "FormNoteText.ftl");
            typeTemplateMap.put("title", "FormTitleText.ftl");
            typeTemplateMap.put("radio", "FormRadio.ftl");
            typeTemplateMap.put("submitter", "FormSubmitter.ftl");
            typeTemplateMap.put("submitter_dept", "FormSubmitterDept.ftl");
            typeTemplateMap.put("emppicker", "FormEmpPicker.ftl");
            typeTemplateMap.put("checkbox", "FormCheckbox.ftl");
            typeTemplateMap.put("lov", "FormLov.ftl");
            typeTemplateMap.put("rule_code", "FormRuleCode.ftl");
            typeTemplateMap.put("business_key", "FormBusinessKey.ftl");
            typeTemplateMap.put("editor", "FormEditor.ftl");
        }
        String templateName = typeTemplateMap.getOrDefault(type, "");
        // 未知类型返回空，由调用方报错
        if (StrUtil.isEmpty(templateName)) {
            return templateName;
        }
        if (isMobile) {
            return "Mui" + templateName;
        }
        return "Kendo" + templateName;
    }
}
