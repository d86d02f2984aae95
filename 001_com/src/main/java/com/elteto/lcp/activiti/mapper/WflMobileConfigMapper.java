/*
 * MyBatis mapper for WflMobileConfig records tied to models and nodes, adding lookups and a delete
 * by model id.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflMobileConfig;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface WflMobileConfigMapper extends ExtensionMapper<WflMobileConfig> {
    /**
     * The node id and model id are read from the properties of the given WflMobileConfig.
     */
    List<WflMobileConfig> queryByNodeIdAndModelId(WflMobileConfig wflMobileConfig);

    void deleteByModelId(Long modelId);

    List<WflMobileConfig> queryByModelIdList(@Param("modelIdList") List<String> modelIdList);
}
