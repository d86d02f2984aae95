/*
 * MyBatis mapper for DdGroup that adds a list query and a matching count taking the same DdGroup
 * filter, plus an HrOrgUnit lookup by example.
 */
package com.elteto.lcp.dingding.mapper;

import com.elteto.lcp.dingding.dto.DdGroup;
import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.zennomex.hap.hr.dto.HrOrgUnit;

import java.util.List;

public interface DdGroupMapper extends ExtensionMapper<DdGroup> {

    List<DdGroup> selectDatas(DdGroup dd);

    int selectDataCount(DdGroup dd);

    List<HrOrgUnit> selectByCon(HrOrgUnit dd);
}
