/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.common;

import com.zennomex.hap.mybatis.common.query.SortType;
import com.zennomex.hap.mybatis.common.query.WhereField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of a select or update: which properties to select, filter on, update, and the sort order.
 */
public class Criteria {

    private final List<String> selectFields = new ArrayList<>();
    private final List<String> whereFields = new ArrayList<>();
    private final List<String> updateFields = new ArrayList<>();
    private final Map<String, SortType> sortFields = new LinkedHashMap<>();
    private boolean updateExtensionAttribute;

    public Criteria() {
    }

    public Criteria(Object dto) {
    }

    public Criteria select(String... fields) {
        selectFields.addAll(Arrays.asList(fields));
        return this;
    }

    public Criteria where(WhereField... fields) {
        for (WhereField field : fields) {
            whereFields.add(field.getField());
        }
        return this;
    }

    public Criteria update(String... fields) {
        updateFields.addAll(Arrays.asList(fields));
        return this;
    }

    public Criteria updateExtensionAttribute() {
        updateExtensionAttribute = true;
        return this;
    }

    public Criteria sort(String field, SortType sortType) {
        sortFields.put(field, sortType);
        return this;
    }

    public List<String> getSelectFields() {
        return selectFields;
    }

    public List<String> getWhereFields() {
        return whereFields;
    }

    public List<String> getUpdateFields() {
        return updateFields;
    }

    public Map<String, SortType> getSortFields() {
        return sortFields;
    }

    public boolean isUpdateExtensionAttribute() {
        return updateExtensionAttribute;
    }
}
