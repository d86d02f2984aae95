/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import com.zennomex.hap.mybatis.entity.EntityField;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.util.ReflectionUtils;

import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.mapperhelper.EntityHelper;

/**
 * The columns of a DTO's table, as the generic mapper maps them.
 */
public final class DTOClassInfo {

    private DTOClassInfo() {
    }

    /** Property name to field, for each column of the DTO's table. */
    public static Map<String, EntityField> getEntityFields(Class<?> clazz) {
        Map<String, EntityField> fields = new LinkedHashMap<>();
        for (EntityColumn column : EntityHelper.getEntityTable(clazz).getEntityClassColumns()) {
            fields.put(column.getProperty(), new EntityField(clazz, ReflectionUtils.findField(clazz, column.getProperty())));
        }
        return fields;
    }

    public static EntityField[] getIdFields(Class<?> clazz) {
        return EntityHelper.getEntityTable(clazz).getEntityClassPKColumns().stream()
                .map(column -> new EntityField(clazz, ReflectionUtils.findField(clazz, column.getProperty())))
                .toArray(EntityField[]::new);
    }

    public static String getColumnName(EntityField field) {
        for (EntityColumn column : EntityHelper.getEntityTable(field.getEntityClass()).getEntityClassColumns()) {
            if (column.getProperty().equals(field.getName())) {
                return column.getColumn();
            }
        }
        return null;
    }
}
