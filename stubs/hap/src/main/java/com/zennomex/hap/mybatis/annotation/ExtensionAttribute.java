/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.mybatis.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a DTO: {@code disable = true} means its table has no attribute1..15 columns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExtensionAttribute {
    boolean disable() default false;
}
