/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.common;

import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import com.zennomex.hap.system.dto.BaseDTO;

import tk.mybatis.mapper.entity.Config;
import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.entity.EntityTable;
import tk.mybatis.mapper.mapperhelper.resolve.DefaultEntityResolve;

/**
 * Maps DTOs to tables as tk.mybatis does, leaving out attribute1..15 for DTOs marked
 * {@code @ExtensionAttribute(disable = true)}. A DTO's single Long id with no generator of its own is the
 * table's auto-increment key, read back after an insert (an id set before the insert is kept).
 */
public class ExtensionEntityResolve extends DefaultEntityResolve {

    @Override
    public EntityTable resolveEntity(Class<?> entityClass, Config config) {
        EntityTable table = super.resolveEntity(entityClass, config);
        if (BaseDTO.class.isAssignableFrom(entityClass) && table.getEntityClassPKColumns().size() == 1) {
            EntityColumn id = table.getEntityClassPKColumns().iterator().next();
            if (id.getJavaType() == Long.class && !id.isIdentity() && id.getGenerator() == null && id.getGenIdClass() == null) {
                id.setIdentity(true);
                id.setGenerator("JDBC");
                table.setKeyProperties(id.getProperty());
                table.setKeyColumns(id.getColumn());
            }
        }
        ExtensionAttribute ext = entityClass.getAnnotation(ExtensionAttribute.class);
        if (ext != null && ext.disable()) {
            table.getEntityClassColumns().removeIf(column -> column.getProperty().matches("attribute\\d+"));
            if (table.getPropertyMap() != null) {
                table.getPropertyMap().keySet().removeIf(property -> property.matches("attribute\\d+"));
            }
        }
        return table;
    }
}
