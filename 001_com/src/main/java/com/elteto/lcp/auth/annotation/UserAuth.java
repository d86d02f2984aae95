/*
 * Runtime-retained, method-only marker holding a string value, created_by_user by default, and an
 * AND/OR rule, OR by default.
 */
package com.elteto.lcp.auth.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface UserAuth {
    public enum Rule {
        AND, OR
    }
    String value() default "created_by_user";
    Rule rule() default Rule.OR;
}
