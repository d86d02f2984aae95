/*
 * Field-level annotation kept at runtime that pairs a number of decimal places with a BigDecimal
 * rounding mode.
 */
package com.elteto.lcp.audit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigDecimal;

/**
 * 审计记录中数值字段的精度：value 为小数位数，formatType 为 BigDecimal 的舍入方式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MathTimeFormat {

    /**
     * Two decimal places unless set.
     */
    int value() default 2;

    /**
     * Holds a BigDecimal rounding constant. The default rounds away from zero, so 1.231 at two
     * places becomes 1.24.
     */
    int formatType() default BigDecimal.ROUND_UP;
}
