/*
 * MyBatis mapper for API call records, adding a condition-based list query to the inherited
 * extension mapper operations.
 */
package com.elteto.lcp.restful.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.restful.dto.ApiServiceRecord;

import java.util.List;

public interface ApiServiceRecordMapper extends ExtensionMapper<ApiServiceRecord> {

    List<ApiServiceRecord> selectRecordList(ApiServiceRecord condition);
}
