/*
 * Wraps a result for JSON output: a success flag, optional code and message, and either a row list
 * with its total or a single row. setRows takes the total from a pagehelper Page, from a page
 * stored by ExtensionSqlUtil, or from the list size. getRows and getRow pass each item through
 * filterData. When filterType and a key list are set, filterData rebuilds the item as a map of
 * only the included keys, or of all keys except the excluded ones; otherwise the raw data is
 * returned. The filter settings are marked JsonIgnore, so they are not serialized, and they must
 * be set before the getters run.
 */
package com.zennomex.hap.system.dto;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.elteto.lcp.auth.sqlsource.ExtensionSqlUtil;
import com.github.pagehelper.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 返回结果，支持按字段列表过滤或排除返回的字段
 */
@SuppressWarnings("unchecked")
public class ResponseData implements Serializable {
    /**
     * With NON_NULL, a null field is left out of the JSON entirely; success is a primitive, so it
     * is always written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String code = null;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String message = null;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<?> rows = null;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Object row = null;
    private boolean success = true;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long total = null;


    // 需要过滤的字段类型
    @JsonIgnore
    private String filterType;
    // 需要过滤的字段
    @JsonIgnore
    private List<String> filterKeyList;

    /**
     * Keys to drop from each item; used only when filterKeyList is empty and filterType is
     * non-empty.
     */
    @JsonIgnore
    private List<String> excludeKeyList;

    public List<String> getExcludeKeyList() {
        return excludeKeyList;
    }

    public void setExcludeKeyList(List<String> excludeKeyList) {
        this.excludeKeyList = excludeKeyList;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public List<String> getFilterKeyList() {
        return filterKeyList;
    }

    public void setFilterKeyList(List<String> filterKeyList) {
        this.filterKeyList = filterKeyList;
    }

    public ResponseData() {
        super();
    }

    public ResponseData(boolean success) {
        this(success, null);
    }

    public ResponseData(boolean success, String message) {
        this(success, message, null);
    }

    /**
     * Every other constructor chains to this one, so unset message and code stay null and are
     * omitted from the JSON.
     */
    public ResponseData(boolean success, String message, String code) {
        setSuccess(success);
        setMessage(message);
        setCode(code);
    }

    /**
     * Goes through setRows, so total is set here as well.
     */
    public ResponseData(List<?> list) {
        this(true);
        setRows(list);
    }

    public ResponseData(List<?> list, String message) {
        this(true, message);
        setRows(list);
    }

    /**
     * 构造方法，返回单条数据
     */
    public ResponseData(Object row) {
        this(true);
        this.setRow(row);
    }

    /**
     * 构造方法，返回单条数据及消息
     */
    public ResponseData(Object row, String message) {
        this(true, message);
        this.setRow(row);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Builds a new list at each call and does not change the stored rows.
     */
    public List<?> getRows() {
        if (CollUtil.isNotEmpty(rows)) {
            List<Object> rowList = new ArrayList<>();
            for (Object o : rows) {
                Map rowMap = filterData(o);
                if (rowMap != null) {
                    rowList.add(rowMap);
                }
            }

            // rowList is empty only when filterData returned null for every item, meaning
            // filtering is inactive or every item is null; the raw list is then returned.
            if (CollUtil.isNotEmpty(rowList)) {
                return rowList;
            }

        }
        return rows;
    }

    public Long getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Picks the total in order. A Page gives its own total. Otherwise a page held by
     * ExtensionSqlUtil is used. Otherwise the list size is used; for example, three rows give a
     * total of 3.
     */
    public void setRows(List<?> rows) {
        this.rows = rows;
        if (rows instanceof Page) {
            this.setTotal(Long.valueOf(((Page<?>) rows).getTotal()));
        } else if (ExtensionSqlUtil.getLocalPage() != null) {
            this.setTotal(ExtensionSqlUtil.getLocalPage().getTotal());
            // Cleared after reading so a later setRows call does not pick up the same stored total
            // again.
            ExtensionSqlUtil.clearLocalPage();
        } else {
            this.setTotal(Long.valueOf((long) rows.size()));
        }
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    /**
     * Returns the filtered map when filtering is active for a non-null row; otherwise it returns
     * the row unchanged.
     */
    public Object getRow() {
        Map rowMap = filterData(row);
        if (rowMap != null) {
            return rowMap;
        }
        return row;
    }

    public void setRow(Object row) {
        this.row = row;
    }

    /**
     * 过滤返回的结果集，只添加符合条件的字段，并添加到集合中返回
     */
    private Map filterData(Object data) {
        // Filtering is active only when filterType is non-empty and at least one key list is
        // non-empty; otherwise the caller gets null and keeps the raw data.
        if (StringUtils.isNotEmpty(filterType) && (CollUtil.isNotEmpty(filterKeyList) || CollUtil.isNotEmpty(excludeKeyList))) {
            if (data != null) {
                Map<String, Object> cvMap = new HashMap<String, Object>();
                // Filter keys are pre-seeded with null, so every requested key appears in the
                // output. For example, filterKeyList [a, b] on data with only a=1 gives {a=1,
                // b=null}.
                if (CollUtil.isNotEmpty(filterKeyList)) {
                    for (String fk : filterKeyList) {
                        cvMap.put(fk, null);
                    }
                }

                if (filterType.equalsIgnoreCase("bean")) {
                    Map<String, Object> dataMap = BeanUtil.beanToMap(data);
                    for (String o : dataMap.keySet()) {

                        // An include list takes precedence; the exclude list is consulted only
                        // when the include list is empty.
                        if (CollUtil.isNotEmpty(filterKeyList)) {
                            if (filterKeyList.contains(o)) {
                                cvMap.put(o, dataMap.get(o));
                            }
                        } else {
                            if (!excludeKeyList.contains(o)) {
                                cvMap.put(o, dataMap.get(o));//排除列表中的字段不返回
                            }
                        }
                    }
                } else if (filterType.equalsIgnoreCase("map")) {
                    if (data instanceof Map) {
                        Map dataMap = (Map) data;
                        for (Object o : dataMap.keySet()) {
                            if (CollUtil.isNotEmpty(filterKeyList)) {
                                // Keys are matched and stored by their toString form, so the
                                // output map always has String keys.
                                if (filterKeyList.contains(o.toString())) {
                                    cvMap.put(o.toString(), dataMap.get(o));//只添加在list中的字段
                                }
                            } else {
                                if (!excludeKeyList.contains(o.toString())) {
                                    cvMap.put(o.toString(), dataMap.get(o));//排除列表中的字段不返回
                                }
                            }
                        }
                    }
                }
                // If filterType is neither bean nor map, or is map but data is not a Map, cvMap
                // holds only the pre-seeded keys with null values.
                return cvMap;
            } else {
                return null;
            }
        }
        return null;
    }


}
