package com.elteto.lcp.auth.mapper;

import com.elteto.lcp.auth.annotation.DataAuth;
import com.elteto.lcp.auth.annotation.UserAuth;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Select;

/**
 * Test mapper: three rows, one created by admin, read under the data-permission group probe_group.
 */
public interface AuthProbeMapper {

    @DataAuth("probe_group")
    @UserAuth
    @Select("SELECT 'admin' AS created_by_user, 1 AS n UNION ALL SELECT 'other', 2 UNION ALL SELECT 'other', 3")
    List<Map<String, Object>> queryList();
}
