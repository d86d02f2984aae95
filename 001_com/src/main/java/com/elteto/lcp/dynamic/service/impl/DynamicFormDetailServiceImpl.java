/*
 * Manages the fields of a dynamic form: paged queries that can attach association data and
 * recomputed grid positions, batch saves and deletes, and grouping of table sub-fields under their
 * table. When a batch save or delete targets a form whose status is "1", a new form version is
 * created first. Incoming field and parent ids are then mapped to that version's copies wherever a
 * copy's oldId matches. On save, a field's associations are rebuilt by deleting its rows and
 * inserting the submitted ones; rows for fields that have no id yet are inserted only after the
 * fields themselves are saved. Layout positions come from
 * IDynamicFormLayoutService.getCompleteLayout, which updates the layout objects that queryList
 * then copies back onto the fields.
 */
package com.elteto.lcp.dynamic.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.dynamic.dto.DynamicFormDetailAssociation;
import com.elteto.lcp.dynamic.dto.DynamicFormLayout;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailAssociationMapper;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailMapper;
import com.elteto.lcp.dynamic.mapper.DynamicFormMapper;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailAssociationService;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailService;
import com.elteto.lcp.dynamic.service.IDynamicFormLayoutService;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.dynamic.service.IDynamicTableService;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>动态表单字段服务实现</p>
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DynamicFormDetailServiceImpl extends ExtensionBaseServiceImpl<DynamicFormDetail> implements IDynamicFormDetailService {

    @Autowired
    private DynamicFormDetailMapper dynamicFormDetailMapper;
    @Autowired
    private IDynamicTableService dynamicTableService;
    @Autowired
    private DynamicFormMapper dynamicFormMapper;
    @Autowired
    private IDynamicFormService dynamicFormService;
    @Autowired
    private IDynamicFormDetailAssociationService detailAssociationService;
    @Autowired
    private DynamicFormDetailAssociationMapper detailAssociationMapper;
    @Autowired
    private IDynamicFormLayoutService formLayoutService;

    /**
     * Pages the detail query. When dto has an id, the first row is taken as that field and gets
     * the names of fields that depend on it; radio and singlepicker fields also get their
     * association rows. With calcLayout set, each returned field's line number and columns are
     * replaced by the positions that getCompleteLayout computes.
     */
    @Override
    public List<DynamicFormDetail> queryList(IRequest requestCtx, DynamicFormDetail dto, int page, int pageSize) {
        // PageHelper applies only to the next query run on this thread, so startPage must stay
        // directly before the mapper call.
        PageHelper.startPage(page, pageSize);

        List<DynamicFormDetail> formDetailList = dynamicFormDetailMapper.queryList(dto);
        if (dto.getId() != null && CollUtil.isNotEmpty(formDetailList)) {
            DynamicFormDetail formDetail = formDetailList.get(0);

            if ("radio".equals(formDetail.getType()) || "singlepicker".equals(formDetail.getType())) {
                //根据表单ID和字段ID查询关联字段
                List<DynamicFormDetailAssociation> associationList = detailAssociationService.selectByFormAndField(formDetail.getFormId(), formDetail.getId());
                formDetail.setAssociationItem(associationList);
            }

            // Set for every field type, unlike the association items above; an empty string means
            // no other field filters on this one.
            formDetail.setParentAssociationField(queryParentAssociationField(formDetail.getFormId(), formDetail.getId()));
        }

        if (dto.isCalcLayout()) {
            //页面查询时，重新计算表单布局信息
            List<DynamicFormLayout> formLayoutList = new ArrayList<>();
            // Each layout keeps a reference to its field so getCompleteLayout can read the field's
            // type and parentId.
            for (DynamicFormDetail formDetail : formDetailList) {
                DynamicFormLayout formLayout = new DynamicFormLayout();
                formLayout.setFormId(formDetail.getFormId());
                formLayout.setFieldId(formDetail.getId());
                formLayout.setFieldType(formDetail.getType());
                formLayout.setLineNumber(formDetail.getLineNumber());
                formLayout.setColumns(formDetail.getColumns());
                formLayout.setFormDetail(formDetail);
                formLayoutList.add(formLayout);
            }


            // A parentId on the query switches to table mode, where only fields that have a
            // parentId are placed; the others keep their own values when copied back below. The
            // returned map is not needed because the layout objects themselves are updated.
            formLayoutService.getCompleteLayout(formLayoutList, dto.getParentId() != null);
            for (DynamicFormDetail formDetail : formDetailList) {
                // Matched by field id; a field with no matching layout keeps its values.
                Optional<DynamicFormLayout> formLayoutOptional = formLayoutList.stream().filter(e -> e.getFieldId().equals(formDetail.getId())).findFirst();
                if (formLayoutOptional.isPresent()) {
                    DynamicFormLayout formLayout = formLayoutOptional.get();
                    formDetail.setLineNumber(formLayout.getLineNumber());
                    formDetail.setColumns(formLayout.getColumns());
                }
            }
        }

        return formDetailList;
    }

    /**
     * Builds a comma-joined list such as "b,c" when b filters on this field and c filters on b. A
     * field already visited is not expanded again, so a cycle of associations ends.
     */
    private String queryParentAssociationField(Long formId, Long fieldId) {
        return queryParentAssociationField(formId, fieldId, new HashSet<>());
    }

    /**
     * The visited set is shared by all branches of one top-level call, so a field reached by two
     * paths is named each time but expanded only once. Example: rows say b and d filter on A, and
     * c filters on b; the result for A is "b,c,d".
     */
    private String queryParentAssociationField(Long formId, Long fieldId, Set<Long> visited) {
        //查询此字段是否是作用于其它字段的搜索条件，如果有则查询此字段的搜索条件有哪些，再递归调用查询其关联字段
        StringBuilder result = new StringBuilder();
        // Set.add returns false for a field already seen, which stops the recursion on cycles such
        // as A→B→A.
        if (!visited.add(fieldId)) {
            return result.toString();
        }
        List<DynamicFormDetailAssociation> associationList = detailAssociationService.selectByFormAndAssociationField(formId, fieldId);
        if (CollUtil.isEmpty(associationList)) {
            return result.toString();
        }
        for (DynamicFormDetailAssociation detailAssociation : associationList) {
            if (result.length() > 0) {
                result.append(",");
            }
            // The dependent field's name is added before its own dependents, which gives
            // depth-first order.
            result.append(detailAssociation.getField());

            //递归调用查询其关联字段
            String parentResult = queryParentAssociationField(detailAssociation.getFormId(), detailAssociation.getFieldId(), visited);
            if (StrUtil.isNotBlank(parentResult)) {
                result.append(",").append(parentResult);
            }
        }

        return result.toString();
    }

    @Override
    public List<DynamicFormDetail> queryByFormId(Long formId, Long parentId) {
        return dynamicFormDetailMapper.queryByFormId(formId, parentId);
    }

    /**
     * Uses the latest published form version for the process; with no such version the result is
     * an empty list rather than null.
     */
    @Override
    public List<DynamicFormDetail> queryByProcessCode(String processCode) {
        DynamicForm dynamicForm = dynamicFormMapper.queryLastPublishVersionByProcess(processCode);
        if (dynamicForm == null) {
            return new ArrayList<>(0);
        }

        return dynamicFormDetailMapper.queryByFormId(dynamicForm.getId(), 0L);
    }

    /**
     * Validates, normalizes and saves a batch of fields that are all put on the form of the first
     * element; the dto objects are changed in place and returned. A CommonException thrown part
     * way through rolls back the association deletes and inserts already done, because the
     * class-level transaction rolls back on any Exception.
     */
    @Override
    public List<DynamicFormDetail> batchSubmit(IRequest requestCtx, List<DynamicFormDetail> dto) throws CommonException {
        if (CollUtil.isEmpty(dto)) {
            return dto;
        }

        DynamicForm condition = new DynamicForm();
        condition.setId(dto.get(0).getFormId());
        DynamicForm dynamicForm = dynamicFormMapper.selectOne(condition);

        //判断当前是草稿版本还是已发布版本
        boolean addNewVersion = false;
        // Status "1" marks a published form; the returned new version's detail list is used below
        // to map old ids through oldId.
        if ("1".equals(dynamicForm.getStatus())) {
            //如果是已发布，需要添加一个新版本组件表单
            addNewVersion = true;
            dynamicForm = dynamicFormService.addNewVersionForm(requestCtx, dynamicForm);
        }

        // When the form carries no detail list, the stored fields are queried with 0L as parent
        // id, the same argument queryByProcessCode uses.
        List<DynamicFormDetail> newDetailList = dynamicForm.getDetailList();
        List<DynamicFormDetail> currentVersionDetailList;
        if (CollUtil.isNotEmpty(newDetailList)) {
            currentVersionDetailList = newDetailList;
        } else {
            currentVersionDetailList = dynamicFormDetailMapper.queryByFormId(dynamicForm.getId(), 0L);
        }

        // Looked up before the loop and updated as business_key fields are added in the batch.
        Optional businessKeyType = currentVersionDetailList.stream().filter(e -> e.getType().equals("business_key")).findFirst();

        //保存之前检查字段名称是否已存在
        List<String> fieldList = currentVersionDetailList.stream().map(DynamicFormDetail::getField).collect(Collectors.toList());
        // Maps field name to id so association targets can be resolved by name. The loop never
        // adds to it, so a target name first added in this batch resolves to null.
        Map<String, Long> currentVersionFieldIdMap = new HashMap<>(currentVersionDetailList.size());
        for (DynamicFormDetail detail : currentVersionDetailList) {
            currentVersionFieldIdMap.put(detail.getField(), detail.getId());
        }
        List<DynamicFormDetail> pendingAssociationDetailList = new ArrayList<>();

        for (DynamicFormDetail dynamicFormDetail : dto) {
            // Names are trimmed and lowercased before the duplicate checks below, so " Name " and
            // "name" count as the same field.
            dynamicFormDetail.setField(dynamicFormDetail.getField().trim());
            dynamicFormDetail.setPlaceholder(dynamicFormDetail.getPlaceholder() != null ? dynamicFormDetail.getPlaceholder().trim() : null);
            dynamicFormDetail.setLabel(dynamicFormDetail.getLabel() != null ? dynamicFormDetail.getLabel().trim() : null);
            // 字段名称统一小写
            dynamicFormDetail.setField(dynamicFormDetail.getField().toLowerCase());
            dynamicFormDetail.setFormId(dynamicForm.getId());

            // A new field is rejected if the table already has a column of that name
            // (queryTableColumn returning 1), or if the form or an earlier element of this batch
            // already uses it.
            if (dynamicFormDetail.getId() == null) {
                //判断表中是否存在相同的列
                if (dynamicTableService.queryTableColumn(dynamicForm.getTableName(), dynamicFormDetail.getField()) == 1
                        || fieldList.contains(dynamicFormDetail.getField())) {
                    throw new CommonException(StrUtil.format("字段名 {} 已存在，请勿重复添加！", dynamicFormDetail.getField()));
                }

                //判断如果是单据号码字段，必须是一个表单只能定义一个
                if (dynamicFormDetail.getType().equals("business_key") && businessKeyType.isPresent()) {
                    throw new CommonException("一个表单只能定义一个\"单据号码\"类型的字段，请勿重复添加！");
                }
                // Recording the name, and any business_key, here makes later elements of the same
                // batch fail the checks above.
                fieldList.add(dynamicFormDetail.getField());
                if (dynamicFormDetail.getType().equals("business_key")) {
                    businessKeyType = Optional.of(dynamicFormDetail);
                }
            } else if (addNewVersion) {
                //如果是已发布版本则查询新版本字段ID
                for (DynamicFormDetail detail : newDetailList) {
                    // Takes the copy's id and version number, so the later update targets the new
                    // version's row; with no matching copy the old id stays.
                    if (dynamicFormDetail.getId().equals(detail.getOldId())) {
                        dynamicFormDetail.setId(detail.getId());
                        dynamicFormDetail.setObjectVersionNumber(detail.getObjectVersionNumber());
                        break;
                    }
                }
            }

            // Runs for new and existing fields alike, so a sub-field's parent points at the
            // table's copy in the new version.
            if (dynamicFormDetail.getParentId() != null && addNewVersion) {
                //修改父级ID信息
                for (DynamicFormDetail detail : newDetailList) {
                    if (dynamicFormDetail.getParentId().equals(detail.getOldId())) {
                        dynamicFormDetail.setParentId(detail.getId());
                        break;
                    }
                }
            }

            // 先删除关联关系（新字段还没有关联：字段ID为空时的条件会匹配整个表单）
            if (dynamicFormDetail.getId() != null) {
            DynamicFormDetailAssociation detailAssociationDeleteCondition = new DynamicFormDetailAssociation();
            detailAssociationDeleteCondition.setFormId(dynamicForm.getId());
            detailAssociationDeleteCondition.setFieldId(dynamicFormDetail.getId());
            detailAssociationMapper.delete(detailAssociationDeleteCondition);
            }

            // 再添加
            List<DynamicFormDetailAssociation> associationList = dynamicFormDetail.getAssociationItem();
            if (CollUtil.isEmpty(associationList)) {
                continue;
            }
            // 新字段保存后才有ID，其关联关系在保存后添加
            if (dynamicFormDetail.getId() == null) {
                pendingAssociationDetailList.add(dynamicFormDetail);
                continue;
            }

            // Existing fields get their association rows now; each row is bound to this form and
            // field, and its target id is looked up by name.
            for (DynamicFormDetailAssociation association : associationList) {
                association.setFormId(dynamicForm.getId());
                association.setFieldId(dynamicFormDetail.getId());
                association.setAssociationFieldId(currentVersionFieldIdMap.get(association.getAssociationField()));
                detailAssociationService.insertSelective(requestCtx, association);
            }
        }

        // Only "add" and "update" are written. Any other status leaves the element unsaved,
        // although its association rows were already replaced above.
        for (DynamicFormDetail formDetail : dto) {
            switch (formDetail.get__status()) {
                case "add":
                    ((IDynamicFormDetailService) self()).insertSelective(requestCtx, formDetail);
                    break;
                case "update":
                    ((IDynamicFormDetailService) self()).updateByPrimaryKey(requestCtx, formDetail);
                    break;
                default:
                    break;
            }
        }

        // Runs after the inserts so that formDetail.getId() holds the id the insert gave the new
        // field.
        for (DynamicFormDetail formDetail : pendingAssociationDetailList) {
            for (DynamicFormDetailAssociation association : formDetail.getAssociationItem()) {
                association.setFormId(dynamicForm.getId());
                association.setFieldId(formDetail.getId());
                association.setAssociationFieldId(currentVersionFieldIdMap.get(association.getAssociationField()));
                detailAssociationService.insertSelective(requestCtx, association);
            }
        }

        return dto;
    }

    /**
     * For a published form (status "1"), a new version is created and the copies whose oldId
     * matches a requested id are deleted from it. A draft's rows are deleted directly with
     * batchDelete.
     */
    @Override
    public int batchDeleteDetail(IRequest requestCtx, List<DynamicFormDetail> dto) {
        if (CollUtil.isEmpty(dto)) {
            return 0;
        }

        DynamicForm condition = new DynamicForm();
        condition.setId(dto.get(0).getFormId());
        DynamicForm dynamicForm = dynamicFormMapper.selectOne(condition);

        if ("1".equals(dynamicForm.getStatus())) {
            //如果是已发布，需要添加一个新版本组件表单
            dynamicForm = dynamicFormService.addNewVersionForm(requestCtx, dynamicForm);

            List<DynamicFormDetail> newDetailList = dynamicForm.getDetailList();

            //如果是已发布版本则查询新版本字段ID
            for (DynamicFormDetail newDetail : newDetailList) {
                for (DynamicFormDetail detail : dto) {
                    if (detail.getId().equals(newDetail.getOldId())) {
                        newDetail.setObjectVersionNumber(null);
                        ((IDynamicFormDetailService) self()).deleteByPrimaryKey(newDetail);
                    }
                }
            }

            // Returns the number of requested items, not the number of copies that actually
            // matched and were deleted.
            return dto.size();
        }

        return ((IDynamicFormDetailService) self()).batchDelete(dto);
    }

    @Override
    public int updateFieldByFormCode(String formCode, String field, String oldField) {
        return dynamicFormDetailMapper.updateFieldByFormCode(formCode, field, oldField);
    }

    /**
     * Nests table sub-fields under their table and returns only top-level fields, in input order.
     * Example: [T(id 5, table), x(parent 5), y(parent 5), z] gives [T holding x,y; z]. Sub-fields
     * whose parent is missing from the list, or is not of type table, are dropped.
     */
    @Override
    public List<DynamicFormDetail> mergeTableDetail(List<DynamicFormDetail> dto) {
        if (CollUtil.isEmpty(dto)) {
            return dto;
        }

        List<DynamicFormDetail> result = new ArrayList<>();
        Map<Long, List<DynamicFormDetail>> tableMap = new HashMap<>();
        for (DynamicFormDetail formDetail : dto) {
            if (formDetail.getParentId() == null) {
                continue;
            }

            List<DynamicFormDetail> tableDetailList = tableMap.get(formDetail.getParentId());
            if (tableDetailList == null) {
                tableDetailList = new ArrayList<>();
                tableMap.put(formDetail.getParentId(), tableDetailList);
            }

            tableDetailList.add(formDetail);
        }

        for (DynamicFormDetail formDetail : dto) {
            if (formDetail.getParentId() != null) {
                continue;
            }

            if (formDetail.getType().equals("table")) {
                List<DynamicFormDetail> tableDetailList = tableMap.get(formDetail.getId());
                if (CollUtil.isNotEmpty(tableDetailList)) {
                    for (DynamicFormDetail tableDetail : tableDetailList) {
                        // Each sub-field records its table's field name.
                        tableDetail.setParentField(formDetail.getField());
                    }
                    formDetail.setTableDetailList(tableDetailList);
                }
            }
            result.add(formDetail);
        }

        return result;
    }
}
