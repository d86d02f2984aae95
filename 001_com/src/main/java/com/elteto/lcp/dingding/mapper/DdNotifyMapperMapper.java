/*
 * MyBatis mapper for DdNotifyMapper rows that adds a status update by notify task ID and a list
 * query taking an example row.
 */
package com.elteto.lcp.dingding.mapper;

import com.elteto.lcp.dingding.dto.DdNotifyMapper;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DdNotifyMapperMapper extends ExtensionMapper<DdNotifyMapper> {

    void updateStatus(@Param(value = "notifyTaskId")String notifyTaskId, @Param(value = "status")String status);

    List<DdNotifyMapper> selectCopyNotifyMapper(DdNotifyMapper ddNotifyMapper);
}
