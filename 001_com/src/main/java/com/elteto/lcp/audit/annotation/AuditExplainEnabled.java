package com.elteto.lcp.audit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 开启操作审计的实体：审计头/行表默认为 &lt;表名&gt;_audit_head,&lt;表名&gt;_audit_line
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuditExplainEnabled {

    /**
     * 审计头表与行表，逗号分隔；为空时按实体表名生成
     */
    String auditTableName() default "";

    /**
     * 表描述，显示在审计记录中
     */
    String tableDescribe() default "";
}
