/*
 * Service contract for role-position records: the generic extension service plus a record-based
 * delete, with batchUpdate redeclared from the inherited interface.
 */
package com.zennomex.hap.account.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.account.dto.RolePosition;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IRolePositionService extends IExtensionBaseService<RolePosition>, ProxySelf<IRolePositionService> {
	 public void deleteRolePosition(RolePosition dto);

	@Override
	public List<RolePosition> batchUpdate(IRequest request, List<RolePosition> rolePositionList);
}
