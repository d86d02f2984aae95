/*
 * Runtime-retained, method-only marker with five settings: a string value defaulting to
 * created_org, an AND/OR rule defaulting to OR, and a code type from three choices defaulting to
 * POSITION_ORG_CODE. It also has a chargeOnly flag, off by default, and a creatorColumn string
 * defaulting to created_by_user.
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
public @interface OrgAuth {
    public enum Rule {
        AND, OR
    }

    public enum Type {
        /**
         * 岗位code
         */
        POSITION_ORG_CODE,

        /**
         * 部门code
         */
        DEPT_CODE,

        /**
         * 单位code
         */
        UNIT_CODE
    }

    /**
     * Default string used when a method sets no value.
     */
    String value() default "created_org";

    Rule rule() default Rule.OR;

    Type type() default Type.POSITION_ORG_CODE;

    /**
     * Boolean switch with a default of false, so it is off unless a method sets it.
     */
    boolean chargeOnly() default false;

    String creatorColumn() default "created_by_user";
}
