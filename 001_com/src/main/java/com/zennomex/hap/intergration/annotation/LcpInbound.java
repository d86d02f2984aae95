/*
 * Runtime-retained annotation for methods that carries one optional API name, which defaults to an
 * empty string, for reflection-based lookup.
 */
package com.zennomex.hap.intergration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法上使用此注解，代表该方法是接入接口
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LcpInbound {
    String apiName() default "";
}
