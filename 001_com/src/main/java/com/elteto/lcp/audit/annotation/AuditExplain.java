/*
 * Field-level annotation kept at runtime, so reflection can read the display name from a live
 * entity class.
 */
package com.elteto.lcp.audit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 审计字段说明：value 为字段在审计记录中显示的名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AuditExplain {
    /**
     * Has no default, so every use must supply a name.
     */
    String value();
}
