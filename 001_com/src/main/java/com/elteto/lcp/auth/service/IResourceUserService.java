package com.elteto.lcp.auth.service;

import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IResourceUserService extends IExtensionBaseService<ResourceUser>, ProxySelf<IResourceUserService> {

    /**
     * 新增资源用户
     * @param requestContext requestContext
     * @param resourceUserList resourceUserList
     * @return 被新增的数据
     */
    List<ResourceUser> batchUpdateCheck(IRequest requestContext, List<ResourceUser> resourceUserList) throws Exception;

    /**
     * 根据条件整行删除
     *
     * @param resourceUser resourceUser
     */
    void deleteByRecord(ResourceUser resourceUser);

    /**
     * 基于用户名删除权限
     * @param userName
     * @return
     */
    int deleteByUserName(@Param("userName") String userName);
}
