/*
 * Keeps condition messages in a Redis hash keyed by group id string, filled by running the
 * CustomConditionMapper selectAll statement. init sets the value type and string serializer before
 * the first load. reload repeats the same load. Load errors are logged and not thrown.
 */
package com.elteto.lcp.common.cache;

import com.elteto.lcp.common.dto.CustomCondition;
import com.elteto.lcp.common.mapper.CustomConditionMapper;
import com.zennomex.hap.cache.impl.HashStringRedisCache;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Description: B21逻辑规则缓存
 */
public class ConditionCache extends HashStringRedisCache<String> {

    private Logger logger = LoggerFactory.getLogger(ConditionCache.class);

    /**
     * The fully qualified statement id that the SqlSession runs.
     */
    private String ruleSql = CustomConditionMapper.class.getName() + ".selectAll";

    @Override
    public void init() {
        // Type and serializer are set before initLoad because loading writes values straight away.
        setType(String.class);
        strSerializer = this.getRedisTemplate().getStringSerializer();
        initLoad();
    }

    /**
     * 重新加载缓存
     */
    public void reload() {
        loadRules();
    }

    /**
     * 通过rules表数据初始化缓存
     */
    protected void initLoad() {
        loadRules();
    }


    private void loadRules(){
        // Rows are gathered first, so a repeated group id keeps only the last message read, for
        // example two rows for group 7 give one key "7". Keys that are no longer in the table are
        // never removed here.
        Map<Long,String> tempMap = new HashMap<>();
        try (SqlSession sqlSession = this.getSqlSessionFactory().openSession()) {
            sqlSession.select(ruleSql, resultContext -> {
                CustomCondition customCondition = (CustomCondition) resultContext.getResultObject();
                tempMap.put(customCondition.getGroupId(),customCondition.getConditionMessage());
            });
            // Writing starts only after the select finishes. An error during writing can leave
            // only part of the entries updated.
            tempMap.forEach((k,v)-> this.setValue(k.toString(),v));
            tempMap.clear();
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("init rules cache error:", e);
            }
        }
    }
}
