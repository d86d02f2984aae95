/*
 * Runtime-retained field annotation with an optional alias, empty by default, marking fields for
 * the non-empty check.
 */
package com.elteto.lcp.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>注解。 判断非空
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtensionNotEmpty {
    String alias() default "";
}
