/*
 * Saves role-position rows, first assigning each checked row's role to its position's users
 * through the user-role service. The class-level transaction rolls back on any exception, so a
 * failed assignment or save undoes the work already done within it.
 */
package com.zennomex.hap.account.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.zennomex.hap.account.dto.RolePosition;
import com.zennomex.hap.account.mapper.RolePositionMapper;
import com.zennomex.hap.account.service.IRolePositionService;
import com.zennomex.hap.account.service.IUserRoleService;
import com.zennomex.hap.core.IRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class RolePositionServiceImpl  extends ExtensionBaseServiceImpl<RolePosition> implements IRolePositionService {
	@Autowired
	private RolePositionMapper rolePositionMapper;
	
	@Autowired
	private IUserRoleService userRoleService;

	@Override
	public void deleteRolePosition(RolePosition dto) {
		rolePositionMapper.deleteRolePosition(dto);
	}

	@Override
	public List<RolePosition> batchUpdate(IRequest request, List<RolePosition> rolePositionList) {
		RolePosition rolePosition;
		// A null list throws before anything is saved, and an empty list goes straight to the
		// inherited batch update.
		for(int i=0;i<rolePositionList.size();i++){
			rolePosition = rolePositionList.get(i);
			// checked positions get the role assigned to all their users
			if("Y".equals(rolePosition.getChecked())){
				userRoleService.assignAllPositionRole(rolePosition.getRoleId(),rolePosition.getRoleCode(),rolePosition.getPositionCode());
			}
		}
		// Assignments run before the rows are saved, and any exception from either step rolls back
		// both.
		return super.batchUpdate(request, rolePositionList);
	}
}
