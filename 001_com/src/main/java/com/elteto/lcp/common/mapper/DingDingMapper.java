/*
 * MyBatis mapper over DingVo with one extra query that lists function points pushed to DingTalk.
 */
package com.elteto.lcp.common.mapper;

import com.elteto.lcp.common.vo.DingVo;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

public interface DingDingMapper extends Mapper<DingVo> {

    /**
     * 查询推送钉钉的功能点
     * @param dingVo
     * @return
     */
    List<DingVo> selectFunction(DingVo dingVo);

}
