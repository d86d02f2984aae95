/*
 * MyBatis mapper for DdProcessTask that adds an update and a list query, each driven by a
 * DdProcessTask argument.
 */
package com.elteto.lcp.dingding.mapper;

import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface DdProcessTaskMapper extends ExtensionMapper<DdProcessTask> {

    void updateTask(DdProcessTask task);

    List<DdProcessTask> selectProcessTask(DdProcessTask task);
}
