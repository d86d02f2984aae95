/*
 * Declares MyBatis operations on LovItem records: select and delete by the parent lov id, and a
 * batch fetch by id list.
 */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.LovItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LovItemMapper extends Mapper<LovItem> {
    List<LovItem> selectByLovId(Long lovId);

    int deleteByLovId(Long lovId);

    List<LovItem> selectByIdList(@Param("idList") List<String> idList);
}
