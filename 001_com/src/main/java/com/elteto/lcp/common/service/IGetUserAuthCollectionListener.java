package com.elteto.lcp.common.service;

import com.elteto.lcp.common.dto.UserAuthDto;

import java.util.List;

/**
 * 功能描述：查询用户权限集合监听接口，实现监听接口，将实现类注入ApplicationContext中各个模块自定义权限自行设置
 *          自定义authType、authTypeName
 */
public interface IGetUserAuthCollectionListener {
    /**
     * 设置用户自定义权限方法
     * @param userId 用户id
     * @return List<UserAuthDto>
     */
    List<UserAuthDto> customUserAuth(String userId);

    /**
     * 自定义权限的type
     * @return
     */
    String authType();
    /**
     * 自定义权限的type名称
     * @return
     */
    String authTypeName();
}
