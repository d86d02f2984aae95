/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.mybatis.common.Criteria;

import java.util.List;

/**
 * Generic service over one DTO's table.
 */
public interface IBaseService<T> {

    /** Rows matching the DTO's non-null properties (LIKE where marked), one page; pageSize 0 gives all. */
    List<T> select(IRequest request, T condition, int pageNum, int pageSize);

    List<T> selectOptions(IRequest request, T condition, Criteria criteria);

    T selectByPrimaryKey(IRequest request, T record);

    List<T> selectAll(IRequest request);

    T insert(IRequest request, T record);

    T insertSelective(IRequest request, T record);

    T updateByPrimaryKey(IRequest request, T record);

    T updateByPrimaryKeySelective(IRequest request, T record);

    T updateByPrimaryKeyOptions(IRequest request, T record, Criteria criteria);

    int deleteByPrimaryKey(T record);

    /** Applies each row by its {@code __status}: add, update or delete. */
    List<T> batchUpdate(IRequest request, List<T> list);

    int batchDelete(List<T> list);
}
