/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service.impl;

import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.mybatis.annotation.Condition;
import com.zennomex.hap.mybatis.common.Criteria;
import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.mybatis.common.query.SortType;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.system.service.IBaseService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.DirectFieldAccessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.entity.EntityTable;
import tk.mybatis.mapper.entity.Example;
import tk.mybatis.mapper.mapperhelper.EntityHelper;

/**
 * Generic service on the DTO's tk.mybatis mapper: paged selects with PageHelper, who-columns filled from the
 * request, batch updates by {@code __status}.
 */
public abstract class BaseServiceImpl<T> implements IBaseService<T> {

    private static final String ATTRIBUTE = "attribute";

    @Autowired
    protected Mapper<T> mapper;

    @Override
    public List<T> select(IRequest request, T condition, int pageNum, int pageSize) {
        Example example = exampleOf(condition, null);
        PageHelper.startPage(pageNum, pageSize);
        return mapper.selectByExample(example);
    }

    @Override
    public List<T> selectOptions(IRequest request, T condition, Criteria criteria) {
        Example example = exampleOf(condition, criteria);
        return mapper.selectByExample(example);
    }

    @Override
    public T selectByPrimaryKey(IRequest request, T record) {
        return mapper.selectByPrimaryKey(record);
    }

    @Override
    public List<T> selectAll(IRequest request) {
        return mapper.selectAll();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public T insert(IRequest request, T record) {
        fillWho(request, record, true);
        mapper.insert(record);
        return record;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public T insertSelective(IRequest request, T record) {
        fillWho(request, record, true);
        mapper.insertSelective(record);
        return record;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public T updateByPrimaryKey(IRequest request, T record) {
        fillWho(request, record, false);
        checkOvn(mapper.updateByPrimaryKey(record), record);
        return record;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public T updateByPrimaryKeySelective(IRequest request, T record) {
        fillWho(request, record, false);
        checkOvn(mapper.updateByPrimaryKeySelective(record), record);
        return record;
    }

    /** Writes only the properties the criteria names (and the attributes when asked) onto the stored row. */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public T updateByPrimaryKeyOptions(IRequest request, T record, Criteria criteria) {
        T stored = mapper.selectByPrimaryKey(record);
        checkOvn(stored == null ? 0 : 1, record);
        EntityTable table = EntityHelper.getEntityTable(record.getClass());
        DirectFieldAccessor from = new DirectFieldAccessor(record);
        DirectFieldAccessor to = new DirectFieldAccessor(stored);
        for (EntityColumn column : table.getEntityClassColumns()) {
            String property = column.getProperty();
            boolean named = criteria.getUpdateFields().contains(property)
                    || (criteria.isUpdateExtensionAttribute() && property.startsWith(ATTRIBUTE));
            if (named) {
                to.setPropertyValue(property, from.getPropertyValue(property));
            }
        }
        fillWho(request, stored, false);
        mapper.updateByPrimaryKey(stored);
        return stored;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteByPrimaryKey(T record) {
        int count = mapper.deleteByPrimaryKey(record);
        checkOvn(count, record);
        return count;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<T> batchUpdate(IRequest request, List<T> list) {
        @SuppressWarnings("unchecked")
        IBaseService<T> self = (IBaseService<T>) com.zennomex.hap.core.components.ProxySelfRegistry.proxyOf(this);
        for (T record : list) {
            String status = record instanceof BaseDTO ? ((BaseDTO) record).get__status() : null;
            if (BaseDTO.STATUS_ADD.equals(status)) {
                self.insertSelective(request, record);
            } else if (BaseDTO.STATUS_UPDATE.equals(status)) {
                if (useSelectiveUpdate()) {
                    self.updateByPrimaryKeySelective(request, record);
                } else {
                    self.updateByPrimaryKey(request, record);
                }
            } else if (BaseDTO.STATUS_DELETE.equals(status)) {
                self.deleteByPrimaryKey(record);
            }
        }
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int batchDelete(List<T> list) {
        @SuppressWarnings("unchecked")
        IBaseService<T> self = (IBaseService<T>) com.zennomex.hap.core.components.ProxySelfRegistry.proxyOf(this);
        int count = 0;
        for (T record : list) {
            count += self.deleteByPrimaryKey(record);
        }
        return count;
    }

    /** Whether an update writes only the non-null properties. */
    protected boolean useSelectiveUpdate() {
        return true;
    }

    /** An update or delete that touched no row means the row is gone or was changed meanwhile. */
    protected void checkOvn(int updateCount, T record) {
        if (updateCount == 0) {
            throw new IllegalStateException("The record does not exist or has been updated by another user: " + record.getClass().getSimpleName());
        }
    }

    private void fillWho(IRequest request, T record, boolean insert) {
        if (!(record instanceof BaseDTO)) {
            return;
        }
        BaseDTO dto = (BaseDTO) record;
        Date now = new Date();
        Long userId = request == null ? Long.valueOf(-1L) : request.getUserId();
        if (insert) {
            dto.setCreatedBy(userId);
            dto.setCreationDate(now);
            dto.setObjectVersionNumber(1L);
        } else if (dto.getObjectVersionNumber() != null) {
            dto.setObjectVersionNumber(dto.getObjectVersionNumber() + 1);
        }
        dto.setLastUpdatedBy(userId);
        dto.setLastUpdateDate(now);
    }

    private Example exampleOf(T condition, Criteria criteria) {
        Class<?> type = condition.getClass();
        EntityTable table = EntityHelper.getEntityTable(type);
        Example example = new Example(type);
        if (criteria != null && !criteria.getSelectFields().isEmpty()) {
            example.selectProperties(criteria.getSelectFields().toArray(new String[0]));
        }
        Example.Criteria where = example.createCriteria();
        DirectFieldAccessor accessor = new DirectFieldAccessor(condition);
        for (EntityColumn column : table.getEntityClassColumns()) {
            String property = column.getProperty();
            if (criteria != null && !criteria.getWhereFields().isEmpty() && !criteria.getWhereFields().contains(property)) {
                continue;
            }
            Object value = accessor.getPropertyValue(property);
            if (value == null || "".equals(value)) {
                continue;
            }
            Condition cond = column.getEntityField().getAnnotation(Condition.class);
            if (cond != null && "LIKE".equalsIgnoreCase(cond.operator())) {
                where.andLike(property, "%" + value + "%");
            } else {
                where.andEqualTo(property, value);
            }
        }
        StringBuilder orderBy = new StringBuilder();
        if (condition instanceof BaseDTO && ((BaseDTO) condition).getSortname() != null) {
            BaseDTO dto = (BaseDTO) condition;
            appendOrder(orderBy, table, dto.getSortname(), "desc".equalsIgnoreCase(dto.getSortorder()));
        }
        if (criteria != null) {
            for (Map.Entry<String, SortType> sort : criteria.getSortFields().entrySet()) {
                appendOrder(orderBy, table, sort.getKey(), sort.getValue() == SortType.DESC);
            }
        }
        if (orderBy.length() > 0) {
            example.setOrderByClause(orderBy.toString());
        }
        return example;
    }

    /** Sorts by a column given by its column or property name; other names are ignored. */
    private static void appendOrder(StringBuilder orderBy, EntityTable table, String name, boolean desc) {
        for (EntityColumn column : table.getEntityClassColumns()) {
            if (column.getColumn().equalsIgnoreCase(name) || column.getProperty().equals(name)) {
                orderBy.append(orderBy.length() > 0 ? ", " : "").append(column.getColumn()).append(desc ? " DESC" : " ASC");
                return;
            }
        }
    }
}
