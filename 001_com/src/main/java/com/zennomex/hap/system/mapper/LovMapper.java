/*
 * Declares MyBatis queries on Lov records: a lookup by lov code, a search by example Lov, and a
 * batch fetch by id list.
 */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.Lov;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LovMapper extends Mapper<Lov> {
    Lov selectByCode(String lovCode);

    List<Lov> selectLovs(Lov lov);

    List<Lov> selectByIdList(@Param("idList") List<String> idList);
}
