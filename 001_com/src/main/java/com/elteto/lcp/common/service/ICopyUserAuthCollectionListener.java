package com.elteto.lcp.common.service;

import com.elteto.lcp.common.dto.UserAuthTypeDto;

/**
 * 功能描述：复制用户权限集合监听接口，实现监听接口，将实现类注入ApplicationContext中各个模块获取自定义权限自行处理
 *          跟getUserAuthCollection保持一致,定义的Type类型与getUserAuthCollection返回的Type类型必须保持对应
 */
public interface ICopyUserAuthCollectionListener {
    /**
     * 复制用户自定义权限
     * @param userAuthTypeDto 要复制的自定义权限对象
     * @param fromUser 当前用户
     * @param toUser 目标用户 当前用户 userAuthTypeDto 获取到的自定义权限注入目标用户
     * @param overwrite true 覆盖 false 追加
     */
    void customCopyUserAuth(UserAuthTypeDto userAuthTypeDto, String fromUser,
                            String toUser, boolean overwrite);
    /**
     * 复制用户自定义权限的
     * @return 权限Type
     */
    String authType();
}
