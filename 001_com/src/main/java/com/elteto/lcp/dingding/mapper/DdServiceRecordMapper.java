/*
 * MyBatis mapper for DdServiceRecord with one extra list query; its filters, including the
 * transient date bounds, travel on the example record.
 */
package com.elteto.lcp.dingding.mapper;

import com.elteto.lcp.dingding.dto.DdServiceRecord;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface DdServiceRecordMapper extends ExtensionMapper<DdServiceRecord>
{

    /**
     * 查询调用记录的列表
     */
    List<DdServiceRecord> selectRecordList(DdServiceRecord ddServiceRecord);

}
