/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.entity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * A mapped field of a DTO.
 */
public class EntityField {

    private final Class<?> entityClass;
    private final Field field;

    public EntityField(Class<?> entityClass, Field field) {
        this.entityClass = entityClass;
        this.field = field;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public String getName() {
        return field.getName();
    }

    public Class<?> getJavaType() {
        return field.getType();
    }

    public <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
        return field.getAnnotation(annotationClass);
    }
}
