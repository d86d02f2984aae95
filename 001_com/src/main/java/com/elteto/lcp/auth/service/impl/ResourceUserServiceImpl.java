/*
 * Keeps resource-user assignment rows in step with a submitted list, through the mapper. Every
 * public method runs in a transaction that rolls back on any exception. In batchUpdateCheck,
 * checked rows are inserted once a uniqueness lookup on auth type, user name and group code finds
 * nothing, and unchecked rows are deleted by record. A duplicate throws, which undoes the inserts
 * and deletes already made in that call. The two delete methods pass straight to the mapper.
 */
package com.elteto.lcp.auth.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.auth.mapper.ResourceUserMapper;
import com.elteto.lcp.auth.service.IResourceUserService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.zennomex.hap.core.IRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class ResourceUserServiceImpl extends ExtensionBaseServiceImpl<ResourceUser> implements IResourceUserService {

    @Autowired
    private ResourceUserMapper resourceUserMapper;

    @Override
    public List<ResourceUser> batchUpdateCheck(IRequest request, List<ResourceUser> dto) throws Exception {
        if(CollUtil.isNotEmpty(dto)) {
            for(ResourceUser resourceUser : dto) {
                // checked is a string: "true" in any letter case inserts the row, and any other
                // value, null included, deletes it.
                if("true".equalsIgnoreCase(resourceUser.getChecked())) {
                    ResourceUser condition = new ResourceUser();
                    condition.setAuthType(resourceUser.getAuthType());
                    condition.setUserName(resourceUser.getUserName());
                    condition.setGroupCode(resourceUser.getGroupCode());
                    // The lookup copies only the three key fields into a fresh record, so other
                    // values on the submitted row do not affect the match.
                    ResourceUser result = resourceUserMapper.selectUnique(condition);
                    if(result != null) {
                        // Throwing here rolls back the whole batch because of rollbackFor =
                        // Exception.class.
                        throw new Exception("数据重复：同一用户不能分配两条有相同资源组和资源类型的数据！");
                    }
                    resourceUserMapper.insertSelective(resourceUser);
                }else {
                    resourceUserMapper.deleteByRecord(resourceUser);
                }
            }
        }
        // Returns the list it was given; a null or empty list comes back with no mapper calls.
        return dto;
    }

    @Override
    public void deleteByRecord(ResourceUser resourceUser) {
        resourceUserMapper.deleteByRecord(resourceUser);
    }

    @Override
    public int deleteByUserName(String userName) {
        return resourceUserMapper.deleteByUserName(userName);
    }
}
