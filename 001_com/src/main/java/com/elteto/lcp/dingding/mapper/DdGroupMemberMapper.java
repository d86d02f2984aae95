/*
 * MyBatis mapper for DdGroupMember rows: it finds members by a DdGroup or by a member example, and
 * deletes by group.
 */
package com.elteto.lcp.dingding.mapper;

import com.elteto.lcp.dingding.dto.DdGroup;
import com.elteto.lcp.dingding.dto.DdGroupMember;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DdGroupMemberMapper extends ExtensionMapper<DdGroupMember> {

    List<DdGroupMember> queryPerson(DdGroup dd);

    List<DdGroupMember> queryDatas(DdGroupMember dd);

    /**
     * The SQL sees the argument as groupId, not userGroupId.
     */
    void deleteByGroupId(@Param(value = "groupId") Long userGroupId);
}
