/*
 * Runtime-retained annotation for types, carrying one disable flag that is false unless set.
 */
package com.elteto.lcp.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>用于确认构造器执行（扩展基础信息）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtensionBaseEnabled {

    boolean disable() default false;
}
