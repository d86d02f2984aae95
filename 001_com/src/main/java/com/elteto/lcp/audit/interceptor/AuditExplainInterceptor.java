/*
 * MyBatis plugin on Executor.update that hands each write of an audited entity to
 * AuditExplainServiceImpl.insertAudit, together with the entity itself and a parameter map built
 * from the entity's table, its first id field, the current user and relation data. A statement
 * passes through untouched when its parameter is not a BaseDTO whose own class carries
 * @AuditExplainEnabled, or when it is not an INSERT, UPDATE or DELETE. The interceptor keeps no
 * state of its own; the service is fetched from the Spring context on each call.
 */
package com.elteto.lcp.audit.interceptor;

import com.elteto.lcp.audit.annotation.AuditExplainEnabled;
import com.elteto.lcp.audit.service.impl.AuditExplainServiceImpl;
import com.elteto.lcp.common.dto.ExtensionBaseDto;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.mybatis.entity.EntityField;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.system.dto.DTOClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.springframework.beans.DirectFieldAccessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 操作审计拦截器：标注了 @AuditExplainEnabled 的实体被新增、修改、删除时，按语句与记录组装审计参数交给审计服务
 * （新增在执行后记录，修改、删除在执行前读取原记录）
 */
@Component
@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class AuditExplainInterceptor implements Interceptor {

    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];
        SqlCommandType type = ms.getSqlCommandType();
        // getAnnotation is checked on the runtime class, and @AuditExplainEnabled is not
        // @Inherited, so a subclass of an annotated entity is not audited. A Map or List parameter
        // is never audited either.
        if (!(parameter instanceof BaseDTO) || parameter.getClass().getAnnotation(AuditExplainEnabled.class) == null
                || (type != SqlCommandType.INSERT && type != SqlCommandType.UPDATE && type != SqlCommandType.DELETE)) {
            return invocation.proceed();
        }
        BaseDTO record = (BaseDTO) parameter;
        // Fetched by its concrete class because auditMap also calls getAuditTableName, which
        // IAuditExplainService does not declare.
        AuditExplainServiceImpl auditService = applicationContext.getBean(AuditExplainServiceImpl.class);
        // If proceed() throws for an insert, insertAudit is never reached, so a failed insert
        // leaves no audit.
        if (type == SqlCommandType.INSERT) {
            Object result = invocation.proceed();
            auditService.insertAudit(auditMap(auditService, type, record), record);
            return result;
        }
        auditService.insertAudit(auditMap(auditService, type, record), record);
        return invocation.proceed();
    }

    /**
     * 审计服务读取的参数：审计头行表、操作类型、实体表及按主键的条件（主键值作为参数绑定）、主键列与值、操作人、关联ID与说明
     */
    private static Map<String, Object> auditMap(AuditExplainServiceImpl auditService, SqlCommandType type, BaseDTO record) {
        Class<?> clazz = record.getClass();
        String tableName = auditService.getTableName(clazz);
        // Only the first id field is used, so an entity with a composite key is audited by its
        // first key column alone.
        EntityField key = DTOClassInfo.getIdFields(clazz)[0];
        String keyColumn = DTOClassInfo.getColumnName(key);
        Map<String, Object> map = new HashMap<>(16);
        // A non-empty auditTableName on the annotation wins; otherwise the service derives the
        // name from the entity's table.
        map.put("_AUDIT_TABLE_NAME", StringUtils.defaultIfEmpty(clazz.getAnnotation(AuditExplainEnabled.class).auditTableName(),
                auditService.getAuditTableName(tableName)));
        map.put("audit_transaction_type", type.name());
        map.put("_TABLE_NAME", tableName);
        // For a key column named id this yields "id = #{_BASE_VALUE}", which resolves against the
        // value put into this same map two lines below.
        map.put("_WHERE_CLAUSE", keyColumn + " = #{_BASE_VALUE}");
        map.put("_BASE_KEY", keyColumn);
        // Reads the field directly rather than through a getter. For an insert this runs after
        // proceed(), so a key that the statement writes back into the record is picked up.
        map.put("_BASE_VALUE", new DirectFieldAccessor(record).getPropertyValue(key.getName()));
        IRequest request = RequestHelper.getCurrentRequest(true);
        map.put("_USER_ID", request.getUserId());
        map.put("_USER_NAME", request.getUserName());
        // Only ExtensionBaseDto entities get these two entries; for other entities the keys are
        // absent from the map rather than mapped to null.
        if (record instanceof ExtensionBaseDto) {
            map.put("relationId", ((ExtensionBaseDto) record).getRelationId());
            map.put("manualExplain", ((ExtensionBaseDto) record).getManualExplain());
        }
        return map;
    }

    @Override
    public Object plugin(Object target) {
        // Wraps only executors; any other MyBatis target is returned as it is.
        return target instanceof Executor ? Plugin.wrap(target, this) : target;
    }

    // Ignores any properties given in the MyBatis plugin configuration.
    @Override
    public void setProperties(Properties properties) {
    }
}
