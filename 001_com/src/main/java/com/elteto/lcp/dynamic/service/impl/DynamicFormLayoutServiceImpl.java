/*
 * Checks and stores the grid positions of form fields, where each line holds at most 12 columns,
 * and assigns positions to fields that have none. batchSubmit validates the line widths of a whole
 * batch and only then inserts or updates it. getCompleteLayout keeps stored positions and places
 * the remaining fields into free lines. It writes the line number and width into the given layout
 * objects, so a caller can read them back from those objects as well as from the returned map.
 */
package com.elteto.lcp.dynamic.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.dynamic.dto.DynamicFormLayout;
import com.elteto.lcp.dynamic.mapper.DynamicFormDetailMapper;
import com.elteto.lcp.dynamic.mapper.DynamicFormLayoutMapper;
import com.elteto.lcp.dynamic.service.IDynamicFormLayoutService;
import com.zennomex.hap.core.IRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>动态表单布局服务实现</p>
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DynamicFormLayoutServiceImpl extends ExtensionBaseServiceImpl<DynamicFormLayout> implements IDynamicFormLayoutService {

    public static final Logger log = LoggerFactory.getLogger(DynamicFormLayoutServiceImpl.class);

    @Autowired
    private DynamicFormLayoutMapper formLayoutMapper;
    @Autowired
    private DynamicFormDetailMapper dynamicFormDetailMapper;

    /**
     * Rejects the whole batch before writing anything if a line would exceed 12 columns, then
     * inserts layouts without an id and updates the rest. All layouts are taken to belong to the
     * form of the first element.
     */
    @Override
    public List<DynamicFormLayout> batchSubmit(IRequest requestCtx, List<DynamicFormLayout> formLayoutList) throws CommonException {
        if (CollUtil.isEmpty(formLayoutList)) {
            return formLayoutList;
        }

        Long formId = formLayoutList.get(0).getFormId();
        DynamicFormDetail detailCondition = new DynamicFormDetail();
        detailCondition.setFormId(formId);
        List<DynamicFormDetail> formDetailList = dynamicFormDetailMapper.select(detailCondition);
        List<Long> tableFieldIdList = formDetailList.stream().filter(e -> e.getParentId() != null).map(DynamicFormDetail::getId).collect(Collectors.toList());

        Map<Long, Long> lineColumnsMap = new HashMap<>();
        Map<Long, Long> tableLineColumnsMap = new HashMap<>();

        for (DynamicFormLayout formLayout : formLayoutList) {
            // The status is set before the line-number check, so layouts skipped by it are still
            // saved.
            formLayout.set__status(formLayout.getId() == null ? "add" : "update");
            Long lineNumber = formLayout.getLineNumber();
            if (lineNumber == null) {
                continue;
            }

            Long columns = formLayout.getColumns() == null ? DynamicFormLayout.getDefaultColumns(formLayout.getFieldType()) : formLayout.getColumns();
            Long lineColumns;
            if (tableFieldIdList.contains(formLayout.getFieldId())) {
                lineColumns = tableLineColumnsMap.getOrDefault(lineNumber, 0L);
                tableLineColumnsMap.put(lineNumber, lineColumns + columns);
            } else {
                lineColumns = lineColumnsMap.getOrDefault(lineNumber, 0L);
                lineColumnsMap.put(lineNumber, lineColumns + columns);
            }

            if (lineColumns + columns > 12) {
                throw new CommonException("每行不能超过12列，异常行号：" + lineNumber);
            }
        }

        for (DynamicFormLayout formLayout : formLayoutList) {
            switch (formLayout.get__status()) {
                case "add":
                    ((IDynamicFormLayoutService) self()).insertSelective(requestCtx, formLayout);
                    break;
                case "update":
                    ((IDynamicFormLayoutService) self()).updateByPrimaryKey(requestCtx, formLayout);
                    break;
            }
        }

        return formLayoutList;
    }

    @Override
    public List<DynamicFormLayout> queryByFormId(Long formId) {
        return formLayoutMapper.queryByFormId(formId);
    }

    /**
     * Places fields that have no line number into lines not used by stored positions, filling each
     * placed line up to 12 columns; stored positions are kept even if their line holds more than
     * 12. The result maps each line number to its layouts. With isTable set, only fields with a
     * parentId are handled.
     */
    @Override
    public Map<Long, List<DynamicFormLayout>> getCompleteLayout(List<DynamicFormLayout> formLayoutList, boolean isTable) {
        Map<Long, List<DynamicFormLayout>> lineFieldMap = new HashMap<>();
        List<Long> lineNumberInDbList = new ArrayList<>();
        // First pass: collects the lines already taken by fields that have a line number and fills
        // in their default widths.
        for (DynamicFormLayout formLayout : formLayoutList) {
            if (formLayout.getFormDetail() == null) {
                //过滤非法字段
                continue;
            }

            if (isTable && formLayout.getFormDetail().getParentId() == null ) {
                //返回表格组件时去掉非表格组件数据
                continue;
            }

            Long lineNumber = formLayout.getLineNumber();
            if (lineNumber == null) {
                continue;
            }

            if (formLayout.getColumns() == null && formLayout.getFormDetail() != null) {
                formLayout.setColumns(DynamicFormLayout.getDefaultColumns(formLayout.getFormDetail().getType()));
            }

            List<DynamicFormLayout> layoutList = lineFieldMap.get(lineNumber);
            lineNumberInDbList.add(lineNumber);
            if (layoutList == null) {
                layoutList = new ArrayList<>();
            }
            layoutList.add(formLayout);
            lineFieldMap.put(lineNumber, layoutList);
        }

        Long layoutLineNumber = 1L;
        for (DynamicFormLayout formLayout : formLayoutList) {
            if (formLayout.getFormDetail() == null) {
                //过滤非法字段
                continue;
            }

            if (isTable && formLayout.getFormDetail().getParentId() == null ) {
                //返回表格组件时去掉非表格组件数据
                continue;
            }

            Long lineNumber = formLayout.getLineNumber();
            if (lineNumber != null) {
                continue;
            }

            if (!lineNumberInDbList.contains(layoutLineNumber)) {
                lineNumber = layoutLineNumber;
            } else {
                //跳过数据库中已占用的行号
                while (lineNumberInDbList.contains(layoutLineNumber)) {
                    lineNumber = layoutLineNumber = layoutLineNumber + 1;
                }
            }

            if (formLayout.getColumns() == null) {
                formLayout.setColumns(DynamicFormLayout.getDefaultColumns(formLayout.getFormDetail().getType()));
            }

            // The chosen line is never a stored one, so an existing list here holds only fields
            // placed earlier in this pass.
            List<DynamicFormLayout> layoutList = lineFieldMap.get(lineNumber);
            if (layoutList == null) {
                layoutList = new ArrayList<>();
            } else {
                // 判断行内剩余列数
                Long lineColumns = 0L;
                for (DynamicFormLayout layout : layoutList) {
                    lineColumns += layout.getColumns();
                }
                // When the line lacks room, the cursor advances to the next line not used by a
                // stored position, and lineNumber ends equal to that cursor.
                if (12L - lineColumns < formLayout.getColumns()) {
                    // 当前行剩余列数不足，换到下一行
                    lineNumber++;
                    layoutLineNumber++;
                    layoutList = new ArrayList<>();

                    if (!lineNumberInDbList.contains(layoutLineNumber)) {
                        lineNumber = layoutLineNumber;
                    } else {
                        //跳过数据库中已占用的行号
                        while (lineNumberInDbList.contains(layoutLineNumber)) {
                            lineNumber = layoutLineNumber = layoutLineNumber + 1;
                        }
                    }
                }
            }

            formLayout.setLineNumber(lineNumber);
            layoutList.add(formLayout);
            lineFieldMap.put(lineNumber, layoutList);
        }

        // Sorts the map by line number before returning it.
        lineFieldMap = CollUtil.sort(lineFieldMap, Comparator.naturalOrder());

        return lineFieldMap;
    }
}
