/*
 * Exposes REST endpoints for the records of a dynamic form named by formCode: submit one, fetch
 * one by id, list them page by page, or export them to Excel. Storage and querying go through the
 * injected table service. The export takes its columns from the latest published form definition
 * and turns coded values into their display meanings. It also gives each sub-table entry its own
 * spreadsheet row by copying the parent record. Header labels and record keys are kept in two
 * parallel lists, so column i always reads field i.
 */
package com.elteto.lcp.dynamic.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailService;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.dynamic.service.IDynamicTableService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.ICodeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DynamicTableController extends ExtensionBaseController {

    @Autowired
    private IDynamicTableService service;
    @Autowired
    private IDynamicFormService dynamicFormService;
    @Autowired
    private IDynamicFormDetailService dynamicFormDetailService;
    @Autowired
    private ICodeService codeService;

    /**
     * Record key holding a form status code; the export swaps its value for the label in
     * DynamicForm.FORM_STATUS_MAP.
     */
    public static final String FORM_STATUS = "form_status";

    @PostMapping(value = "/lcp/dynamic/table/submit/{formCode}")
    public ResponseData submitTableData(@PathVariable String formCode, @RequestBody Map<String, Object> data,
                                        HttpServletRequest request) throws CommonException {
        // The same map passed to the service is echoed back, so any entries the service adds to it
        // appear in the response.
        this.service.submit(createRequestContext(request), formCode, data);
        return new ResponseData(data);
    }

    @GetMapping(value = "/lcp/dynamic/table/query/{formCode}/{id}")
    public ResponseData queryById(@PathVariable String formCode, @PathVariable Long id,
                                  HttpServletRequest request) throws CommonException {
        // Unlike the other endpoints, no request context is built here; only formCode and id reach
        // the service.
        return new ResponseData(this.service.queryById(formCode, id));
    }

    @GetMapping(value = "/lcp/dynamic/table/list/{formCode}")
    public ResponseData listFormData(@RequestParam Map<String, Object> params, @PathVariable String formCode,
                                     @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize,
                                     HttpServletRequest request) throws CommonException {
        // params receives every query parameter, including page and pageSize, which are also bound
        // on their own with defaults 1 and 10.
        return new ResponseData(this.service.queryList(createRequestContext(request), formCode, params, page, pageSize));
    }

    @PostMapping(value = "/lcp/dynamic/table/excel/export/{formCode}")
    public void exportExcel(@PathVariable String formCode, HttpServletRequest request, HttpServletResponse response,
                            @RequestParam Map<String, Object> params) throws Exception {

        IRequest requestCtx = createRequestContext(request);
        // Columns come from the last published version of the form, and its details are fetched by
        // that version's id with 0L as the second argument.
        DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(formCode);
        List<DynamicFormDetail> dynamicFormDetailList = dynamicFormDetailService.queryByFormId(dynamicForm.getId(), 0L);
        ExcelWriter writer = CommonExcelUtil.getWriter();
        //定义所有的列信息
        List<List<Object>> rows = new ArrayList<>();
        //设置Sheet名称
        writer.renameSheet(0, dynamicForm.getTitle());

        List<String> fieldLabelList = new ArrayList<>(dynamicFormDetailList.size());
        List<String> fieldList = new ArrayList<>(dynamicFormDetailList.size());
        // Maps a sub-table field name to the child details whose parent is that table; if it stays
        // empty, each record is exported as a single row.
        Map<String, List<DynamicFormDetail>> tableFieldMap = new HashMap<>();//字表字段类型map
        // business_key is always the first column, ahead of every form field.
        fieldLabelList.add("单据号码");
        fieldList.add("business_key");
        // idFieldMap holds only table-type details (id to field) and fieldNameMap holds every
        // detail (id to label); they resolve a child's parent field and prefix its header.
        Map<Long, String> idFieldMap = new HashMap<>();//子表字段id 与字段名称map
        Map<Long, String> fieldNameMap = new HashMap<>(); //所有字段与id map
        // Filled only for picker, radio and checkbox fields; lookups for any other key return
        // null, and getCodeValueMeaning then leaves the value unchanged.
        Map<String, List<CodeValue>> fieldCodeValueMap = new HashMap<>(); //字段名称与代码值map
        /*初始化数据*/
        for (DynamicFormDetail detail : dynamicFormDetailList) {
            if (detail.getType().equals(DynamicForm.TYPE_SINGLE_PICKER) ||
                    detail.getType().equals(DynamicForm.TYPE_RADIO) ||
                    detail.getType().equals(DynamicForm.TYPE_CHECKBOX)) {
                fieldCodeValueMap.put(detail.getField(), codeService.getCodeValuesByCode(requestCtx, detail.getDataCode()));
            }

            if (detail.getType().equals(DynamicForm.TYPE_TABLE)) {
                idFieldMap.put(detail.getId(), detail.getField());
            }
            fieldNameMap.put(detail.getId(), detail.getLabel());
        }
        //不能导出的type
        List<String> excludeTypeList = Arrays.asList(
                DynamicForm.TYPE_TABLE,
                DynamicForm.TYPE_NOTETEXT,
                DynamicForm.TYPE_TITLE
        );
        // This second pass runs after idFieldMap is complete, so a child resolves its parent
        // wherever the parent sits in the list. Each kept detail adds one label and one field,
        // keeping both lists aligned. Example: table field items labelled Items with child qty
        // labelled Qty yields header Items.Qty and tableFieldMap {items: [qty]}.
        for (DynamicFormDetail detail : dynamicFormDetailList) {
            if (excludeTypeList.contains(detail.getType())) {
                continue;
            }
            if (detail.getParentId() != null) {
                String field = idFieldMap.get(detail.getParentId());
                List<DynamicFormDetail> mapList = tableFieldMap.getOrDefault(field, new ArrayList<>());
                mapList.add(detail);
                tableFieldMap.put(field, mapList);
                fieldLabelList.add(fieldNameMap.get(detail.getParentId()) + "." + detail.getLabel());
            } else {
                fieldLabelList.add(detail.getLabel());
            }
            fieldList.add(detail.getField());
        }
        /*增加默认字段*/
        fieldLabelList.add("当前节点");
        fieldLabelList.add("当前处理人");
        fieldLabelList.add("申请人");
        fieldLabelList.add("申请时间");
        fieldLabelList.add("状态");
        fieldList.add("taskName");
        fieldList.add("currentApprover");
        fieldList.add("created_by_user_name");
        fieldList.add("creation_date");
        fieldList.add(DynamicTableController.FORM_STATUS);
        writer.writeHeadRow(fieldLabelList);

        List<JSONObject> resultDataList = new ArrayList<>();
        // Fetches with page 1 and page size 0, unlike the list endpoint's defaults; the same query
        // parameters filter the export.
        List<JSONObject> dataList = this.service.queryList(requestCtx, formCode, params, 1, 0);
        for (JSONObject data : dataList) {
            if (data.get(FORM_STATUS) != null) {
                // A status code missing from FORM_STATUS_MAP becomes null.
                data.put(FORM_STATUS, DynamicForm.FORM_STATUS_MAP.get(data.getString(FORM_STATUS)));
            }
            if (data.get("created_by_user_name") != null) {
                // For example, name Ann with created_by_user ann01 becomes Ann(ann01).
                data.put("created_by_user_name",
                        data.getString("created_by_user_name") + "(" + data.getString("created_by_user") + ")");
            }

            if (!fieldCodeValueMap.isEmpty()) {
                // Replacing values of existing keys while iterating keySet leaves the key set
                // unchanged. Every value passes through getString, so non-string values, sub-table
                // arrays included, are stored as strings; keys without a code list keep that
                // string.
                for (String key : data.keySet()) {
                    data.put(key, this.getCodeValueMeaning(fieldCodeValueMap.get(key), data.getString(key)));
                }
            }
            if (tableFieldMap.size() == 0) {//没有子表
                resultDataList.add(data);
                continue;
            }
            // Each sub-table key is handled separately: a null or empty table adds the record
            // once, otherwise one row is added per entry, so a record with two sub-table fields
            // contributes rows for each.
            for (String key : tableFieldMap.keySet()) {
                if (data.get(key) == null) {//该子表字段为null
                    resultDataList.add(data);
                    continue;
                }
                String tableValueStr = data.getString(key);//子表数据
                // The value was turned into a JSON string above, so it is parsed back into an
                // array here.
                JSONArray jsonArray = JSON.parseArray(tableValueStr);//map[结构]
                List<DynamicFormDetail> tableFieldList = tableFieldMap.get(key);
                if (jsonArray.size() == 0) {//子表没有数据
                    resultDataList.add(data);
                    continue;
                }
                for (Object tableDataObject : jsonArray) {
                    // Each entry gets a clone of the parent record, so parent columns repeat on
                    // every row while child fields are set per entry; e.g. items [{qty:2},{qty:3}]
                    // gives two rows with qty 2 and 3.
                    JSONObject resultData = (JSONObject) ObjectUtil.clone(data);
                    JSONObject tableData = (JSONObject) tableDataObject;
                    //替换子表中的数据
                    for (DynamicFormDetail fieldDetail : tableFieldList) {
                        if (!fieldCodeValueMap.isEmpty() &&
                                CollUtil.isNotEmpty(fieldCodeValueMap.get(fieldDetail.getField()))) {
                            resultData.put(fieldDetail.getField(),
                                    this.getCodeValueMeaning(fieldCodeValueMap.get(fieldDetail.getField()),
                                            tableData.getString(fieldDetail.getField())));
                        } else {
                            // A child key absent from the entry is put as null, leaving an empty
                            // cell.
                            resultData.put(fieldDetail.getField(), tableData.get(fieldDetail.getField()));
                        }
                    }
                    resultDataList.add(resultData);
                }
            }
        }
        for (JSONObject jsonObject : resultDataList) {
            // Cells follow fieldList order, matching the header; a key absent from the record
            // yields a null cell.
            List<Object> row = new ArrayList<>(fieldLabelList.size());
            for (String field : fieldList) {
                row.add(jsonObject.getString(field));
            }
            rows.add(row);
        }

        // Data rows go below the header; then the header row gets height 30 and every column width
        // 20.
        writer.write(rows);
        writer.setRowHeight(0, 30);
        for (int i = 0; i < fieldLabelList.size(); i++) {
            writer.setColumnWidth(i, 20);
        }
        CommonExcelUtil.writeToResponse(request, response, writer);
    }

    /**
     * Returns the meaning of the first code value whose value equals the input; with no code list,
     * a blank input or no match, the input comes back unchanged. E.g. with list {1 → Yes}, 1 maps
     * to Yes and 2 stays 2.
     */
    private String getCodeValueMeaning(List<CodeValue> codeValueList, String value) {
        if (CollUtil.isEmpty(codeValueList) || StrUtil.isBlank(value)) {
            return value;
        }
        Optional<CodeValue> result =
                codeValueList.stream().filter(e -> value.equals(e.getValue())).findFirst();
        if (result.isPresent()) {
            return result.get().getMeaning();
        }
        return value;
    }
}
