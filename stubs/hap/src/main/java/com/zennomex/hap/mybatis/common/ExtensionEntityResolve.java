/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.common;

import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import tk.mybatis.mapper.entity.Config;
import tk.mybatis.mapper.entity.EntityTable;
import tk.mybatis.mapper.mapperhelper.resolve.DefaultEntityResolve;

/**
 * Maps DTOs to tables as tk.mybatis does, leaving out attribute1..15 for DTOs marked
 * {@code @ExtensionAttribute(disable = true)}.
 */
public class ExtensionEntityResolve extends DefaultEntityResolve {

    @Override
    public EntityTable resolveEntity(Class<?> entityClass, Config config) {
        EntityTable table = super.resolveEntity(entityClass, config);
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
