/*
 * Runtime-retained annotation for methods that carries an optional system name and API name, both
 * empty by default, readable through reflection.
 */
package com.zennomex.hap.intergration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法上使用该注解表示该方法是发布接口
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LcpOutbound {
    String sysName() default "";
    String apiName() default "";
}
