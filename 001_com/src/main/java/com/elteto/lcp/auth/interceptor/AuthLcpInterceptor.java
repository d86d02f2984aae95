/*
 * MyBatis plugin on Executor.query that applies data-authority conditions to mapper methods
 * annotated with @DataAuth, @UserAuth or @OrgAuth. It resolves the mapper method from the
 * statement id, asks IAuthorityResourceService for condition fragments keyed common, own and org,
 * and joins them using each annotation's rule. It then wraps the original SQL in an outer SELECT
 * filtered by the joined condition and runs that through copied MappedStatements. Paging comes
 * from the thread-local page in ExtensionSqlUtil, not from RowBounds. With a page, the plugin runs
 * an optional COUNT and a LIMIT query and returns the filled Page; FINISHED_PAGE marks that page
 * so a later query on the same thread does not page with it again.
 */
package com.elteto.lcp.auth.interceptor;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import com.elteto.lcp.auth.annotation.DataAuth;
import com.elteto.lcp.auth.annotation.OrgAuth;
import com.elteto.lcp.auth.annotation.UserAuth;
import com.elteto.lcp.auth.dto.AuthorityResource;
import com.elteto.lcp.auth.mapper.AuthorityResourceMapper;
import com.elteto.lcp.auth.service.IAuthorityResourceService;
import com.elteto.lcp.auth.sqlsource.AuthSqlSource;
import com.elteto.lcp.auth.sqlsource.ExtensionSqlUtil;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.github.pagehelper.Page;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import java.util.Properties;

/**
 * 数据权限拦截器：对标注了 @DataAuth / @UserAuth / @OrgAuth 的 mapper 查询，在原 SQL 外包一层权限条件，
 * 并按 ExtensionSqlUtil 设置的分页执行 count 与分页查询
 */
@Component
@Intercepts({@Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class})})
public class AuthLcpInterceptor implements Interceptor {

    // Used only by dealResourceSql.
    @Autowired
    private AuthorityResourceMapper authorityResourceMapper;

    // IAuthorityResourceService is fetched from the context on each query instead of being
    // injected.
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 本线程已执行完并放回供 ResponseData 读取的分页
     */
    private static final ThreadLocal<Page<Object>> FINISHED_PAGE = new ThreadLocal<>();

    /**
     * 自己的数据：创建人列等于当前用户
     */
    public String dealUserAuth(UserAuth userAuth, String userName) {
        // Example: column created_by and user name a'b yield created_by = 'a''b'.
        return userAuth.value() + " = " + quote(userName);
    }

    /**
     * 组织数据：组织列在当前用户的岗位组织 / 部门 / 单位内
     */
    public String dealOrgAuth(OrgAuth orgAuth, String userName, IExtensionRequest request) {
        // POSITION_ORG_CODE takes every position department code, DEPT_CODE the single department
        // code, and any other type the unit code.
        List<String> orgCodeList = new ArrayList<>();
        if (orgAuth.type() == OrgAuth.Type.POSITION_ORG_CODE) {
            if (request.getPositionDeptCodeList() != null) {
                orgCodeList.addAll(request.getPositionDeptCodeList());
            }
        } else if (orgAuth.type() == OrgAuth.Type.DEPT_CODE) {
            orgCodeList.add(request.getDeptCode());
        } else {
            orgCodeList.add(request.getUnitCode());
        }
        // Blank or null codes are dropped; if none remain, the method returns null instead of an
        // empty IN ().
        orgCodeList.removeIf(StrUtil::isBlank);
        if (orgCodeList.isEmpty()) {
            return null;
        }
        // Example: column org_code and codes A and B yield org_code IN ('A','B').
        StringBuilder sql = new StringBuilder(orgAuth.value()).append(" IN (");
        for (int i = 0; i < orgCodeList.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(quote(orgCodeList.get(i)));
        }
        return sql.append(")").toString();
    }

    /**
     * 公共数据：用户在该资源组下被分配的资源 SQL，多个资源取并集
     */
    public String dealResourceSql(DataAuth dataAuth, String userName, IExtensionRequest request) {
        // Rule NONE returns at once, without querying the mapper.
        if (dataAuth.rule() == DataAuth.Rule.NONE) {
            return null;
        }
        // Resources assigned to this user under the annotation's value code.
        List<AuthorityResource> resources = authorityResourceMapper.selectAuthDataByUserIdAndAuthCode(userName,
                dataAuth.value());
        List<String> sqlList = new ArrayList<>();
        for (AuthorityResource resource : resources) {
            // Each fragment is wrapped in parentheses before the join, so an OR inside one
            // fragment cannot bind to its neighbour: a=1 and b=2 OR c=3 become (a=1) OR (b=2 OR
            // c=3).
            if (StrUtil.isNotBlank(resource.getAuthorityResourceSql())) {
                sqlList.add("(" + resource.getAuthorityResourceSql() + ")");
            }
        }
        return sqlList.isEmpty() ? null : CollUtil.join(sqlList, " OR ");
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        // A statement id that does not name a loadable class yields null, and the query runs
        // unchanged.
        Method method = findMethod(ms.getId());
        if (method == null || (method.getAnnotation(DataAuth.class) == null && method.getAnnotation(UserAuth.class) == null
                && method.getAnnotation(OrgAuth.class) == null)) {
            return invocation.proceed();
        }
        // A fresh page is removed from ExtensionSqlUtil at once, so only this query consumes it. A
        // page already marked in FINISHED_PAGE is left in place for ResponseData, and this query
        // runs unpaged.
        Page<Object> page = ExtensionSqlUtil.getLocalPage();
        if (page != null && page == FINISHED_PAGE.get()) {
            // 已执行过的分页仅留给 ResponseData 读取，不再用于后续查询
            page = null;
        } else {
            ExtensionSqlUtil.clearLocalPage();
        }
        // Fragments are looked up by the mapper class and method name and read below under the
        // keys common, own and org.
        Map<String, String> sqlMap = applicationContext.getBean(IAuthorityResourceService.class)
                .getAuthSql(method.getDeclaringClass(), method.getName());
        String where = sqlMap.get("common");
        UserAuth userAuth = method.getAnnotation(UserAuth.class);
        if (userAuth != null) {
            where = combine(where, sqlMap.get("own"), userAuth.rule().name());
        }
        OrgAuth orgAuth = method.getAnnotation(OrgAuth.class);
        if (orgAuth != null) {
            where = combine(where, sqlMap.get("org"), orgAuth.rule().name());
        }
        DataAuth dataAuth = method.getAnnotation(DataAuth.class);
        // With no fragment at all, the query is forced to return nothing unless the method has
        // @DataAuth with rule NONE. A method with only @UserAuth or @OrgAuth and no fragments also
        // gets 1 = 2.
        if (where == null && (dataAuth == null || dataAuth.rule() != DataAuth.Rule.NONE)) {
            // 没有任何被允许的数据
            where = "1 = 2";
        }
        Object parameter = args[1];
        // Built from the original parameter so that its parameter mappings and additional
        // parameters can be carried into the copied statements.
        BoundSql boundSql = ms.getBoundSql(parameter);
        // Example: SELECT id FROM t with the condition a = 1 becomes SELECT * FROM (SELECT id FROM
        // t) lcp_auth_t WHERE a = 1, so fragments must name columns of the inner result, not of
        // its tables.
        String sql = where == null ? boundSql.getSql()
                : "SELECT * FROM (" + boundSql.getSql() + ") lcp_auth_t WHERE " + where;
        Executor executor = (Executor) invocation.getTarget();
        ResultHandler<?> resultHandler = (ResultHandler<?>) args[3];
        // A page size of 0 fetches every row unpaged but still reports the rows through the page,
        // with the total equal to the row count.
        if (page == null || page.getPageSize() == 0) {
            List<Object> rows = executor.query(copy(ms, ms.getId() + "_AUTH", boundSql, sql, null), parameter,
                    RowBounds.DEFAULT, resultHandler);
            if (page == null) {
                return rows;
            }
            page.addAll(rows);
            page.setTotal(rows.size());
            ExtensionSqlUtil.setLocalPage(page);
            FINISHED_PAGE.set(page);
            return page;
        }
        // COUNT runs only when the page asks for it, over the already filtered SQL, using a
        // statement copied with a Long result map.
        if (page.isCount()) {
            List<Object> count = executor.query(copy(ms, ms.getId() + "_AUTH_COUNT", boundSql,
                    "SELECT COUNT(0) FROM (" + sql + ") lcp_auth_c", Long.class), parameter, RowBounds.DEFAULT, null);
            page.setTotal((Long) count.get(0));
        }
        // Example: page 3 of size 10 has startRow 20 and gives LIMIT 20,10, using the offset,count
        // form of LIMIT.
        page.addAll(executor.query(copy(ms, ms.getId() + "_AUTH_PAGE", boundSql,
                sql + " LIMIT " + page.getStartRow() + "," + page.getPageSize(), null), parameter,
                RowBounds.DEFAULT, resultHandler));
        // 分页信息留给 ResponseData.setRows 读取总数（调用方把结果复制成普通列表时）
        ExtensionSqlUtil.setLocalPage(page);
        // Once marked finished, the next annotated query on this thread finds this page still set
        // and runs unpaged instead of paging again.
        FINISHED_PAGE.set(page);
        return page;
    }

    @Override
    public Object plugin(Object target) {
        return target instanceof Executor ? Plugin.wrap(target, this) : target;
    }

    @Override
    public void setProperties(Properties properties) {
    }

    // A blank fragment leaves where unchanged, and with no prior where the fragment stands alone.
    // Otherwise both are parenthesised and joined by the rule's enum name: where a=1, fragment b=2
    // and a rule named OR give (a=1) OR (b=2).
    private static String combine(String where, String fragment, String rule) {
        if (StrUtil.isBlank(fragment)) {
            return where;
        }
        return where == null ? fragment : "(" + where + ") " + rule + " (" + fragment + ")";
    }

    // Null becomes '' and each single quote is doubled, so a'b becomes 'a''b'.
    private static String quote(String value) {
        return "'" + StrUtil.nullToEmpty(value).replace("'", "''") + "'";
    }

    // Splits the id at its last dot into class and method name and returns the first public
    // method, inherited ones included, with that name. Overloads are not told apart, and a class
    // that cannot be loaded yields null.
    private static Method findMethod(String statementId) {
        int dot = statementId.lastIndexOf('.');
        try {
            Class<?> mapperClass = Class.forName(statementId.substring(0, dot));
            for (Method method : mapperClass.getMethods()) {
                if (method.getName().equals(statementId.substring(dot + 1))) {
                    return method;
                }
            }
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return null;
        }
        return null;
    }

    /**
     * 以新 SQL（参数不变）复制查询语句；resultType 不为空时按该类型返回（count）
     */
    private static MappedStatement copy(MappedStatement ms, String id, BoundSql boundSql, String sql, Class<?> resultType) {
        // The copy keeps the original parameter mappings and parameter object, and the wrapped SQL
        // embeds the original text whole, so its placeholders keep their order and only the SQL
        // text changes.
        BoundSql newBoundSql = new BoundSql(ms.getConfiguration(), sql, boundSql.getParameterMappings(),
                boundSql.getParameterObject());
        // Additional parameters, such as those created by foreach or bind, are copied as well;
        // without them the new BoundSql could not resolve those placeholders.
        for (org.apache.ibatis.mapping.ParameterMapping mapping : boundSql.getParameterMappings()) {
            String property = mapping.getProperty();
            if (boundSql.hasAdditionalParameter(property)) {
                newBoundSql.setAdditionalParameter(property, boundSql.getAdditionalParameter(property));
            }
        }
        SqlSource sqlSource = new AuthSqlSource(newBoundSql);
        MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), id, sqlSource,
                ms.getSqlCommandType());
        // useCache(false) keeps the results of these per-query statements out of the second-level
        // cache, even though the original statement's cache is attached.
        builder.resource(ms.getResource()).fetchSize(ms.getFetchSize()).statementType(ms.getStatementType())
                .timeout(ms.getTimeout()).parameterMap(ms.getParameterMap()).resultSetType(ms.getResultSetType())
                .cache(ms.getCache()).flushCacheRequired(ms.isFlushCacheRequired()).useCache(false);
        // The count copy gets an empty result map typed Long, so the COUNT(0) column maps straight
        // to a Long; every other copy keeps the original result maps.
        if (resultType != null) {
            builder.resultMaps(Collections.singletonList(new ResultMap.Builder(ms.getConfiguration(), id,
                    resultType, new ArrayList<ResultMapping>()).build()));
        } else {
            builder.resultMaps(ms.getResultMaps());
        }
        return builder.build();
    }
}
