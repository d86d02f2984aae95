/*
 * Declares MyBatis queries on Profile records: a single lookup by name, and a batch fetch whose
 * ids the mapped SQL binds as profileIdList.
 */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.Profile;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ProfileMapper extends Mapper<Profile> {

    Profile selectByName(String name);

    List<Profile> selectByIdList(@Param("profileIdList") List<String> profileIdList);
}
