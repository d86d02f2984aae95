/*
 * Data access for role-position records: inherited extension-mapper operations plus a delete that
 * takes a whole RolePosition.
 */
package com.zennomex.hap.account.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.zennomex.hap.account.dto.RolePosition;

public interface RolePositionMapper extends ExtensionMapper<RolePosition> {

    public void deleteRolePosition(RolePosition dto);
}
