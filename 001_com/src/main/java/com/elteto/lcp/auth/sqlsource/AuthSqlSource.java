/*
 * A PageHelper SqlSource that ignores the parameter object and always returns the one BoundSql
 * given to its constructor.
 */
package com.elteto.lcp.auth.sqlsource;

import com.github.pagehelper.sqlsource.PageSqlSource;

import org.apache.ibatis.mapping.BoundSql;

public class AuthSqlSource extends PageSqlSource {

    private BoundSql boundSql;

    public AuthSqlSource(BoundSql boundSql) {
        this.boundSql = boundSql;
    }


    @Override
    public BoundSql getBoundSql(Object parameterObject) {
        return boundSql;
    }

    /**
     * getBoundSql is overridden above, so the default, count and page hooks below are not reached
     * through it and just return null.
     */
    @Override
    protected BoundSql getDefaultBoundSql(Object parameterObject) {
        return null;
    }

    @Override
    protected BoundSql getCountBoundSql(Object parameterObject) {
        return null;
    }

    @Override
    protected BoundSql getPageBoundSql(Object parameterObject) {
        return null;
    }
}
