/*
 * MyBatis mapper for WflCc on the generic Mapper, adding a lookup across a list of model ids and a
 * delete by one model id.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflCc;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface WflCcMapper extends Mapper<WflCc> {
    List<WflCc> queryByModelIdList(@Param("modelIdList") List<String> modelIdList);

    void deleteByModelId(Long modelId);
}
