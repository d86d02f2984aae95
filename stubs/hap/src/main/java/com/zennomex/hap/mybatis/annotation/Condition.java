/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a DTO field filters a query: {@code operator = "LIKE"} matches any value containing it; default is equality.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Condition {
    String operator() default "=";
}
