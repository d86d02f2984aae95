/*
 * Runtime-retained, method-only marker with a free string value, empty by default, and a rule that
 * is either WHERE, the default, or NONE.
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
public @interface DataAuth {
    public enum Rule {
        WHERE,
        NONE
    };


    String value() default "";


    Rule rule() default Rule.WHERE;
}
