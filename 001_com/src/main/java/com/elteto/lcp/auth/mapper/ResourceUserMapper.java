package com.elteto.lcp.auth.mapper;

import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ResourceUserMapper extends ExtensionMapper<ResourceUser> {
    /**
     * 根据条件整行删除
     * @param resourceUser resourceUser
     */
    void deleteByRecord(ResourceUser resourceUser);

    /**
     * 资源用户查询
     * @param resourceUser resourceUser
     * @return list
     */
    List<ResourceUser> queryAll(ResourceUser resourceUser);

    /**
     * 获取权限资源分配
     * @param resourceUser resourceUser
     * @return 权限资源分配
     */
    ResourceUser selectUnique(ResourceUser resourceUser);

    /**
     * 基于IDList 查询资源用户
     * @param idList
     * @return
     */
    List<ResourceUser> queryByIdList(@Param("idList") List<String> idList);

    /**
     * 基于资源id更新
     * @param resourceUser
     */
    void updateByResourceId(ResourceUser resourceUser);

    /**
     * 基于用户名删除授权
     * @param userName
     * @return
     */
    int deleteByUserName(@Param("userName") String userName);
}
