package com.elteto.lcp.common.service;

import com.elteto.lcp.common.dto.UserAuthCollectionDto;
import com.elteto.lcp.common.dto.UserAuthTypeDto;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import org.springframework.web.servlet.ModelAndView;

/**
 * 功能描述：系统通用服务service接口类
 */
public interface ICommonSystemService extends ProxySelf<ICommonSystemService> {

    /**
     * 方法描述：portal重置密码 接口
     * @param request IRequest
     * @param username String
     * @param oldPassword String
     * @param newPassword String
     * @return modelAndView对象
     * @throws Exception 自定义异常
     */
    ModelAndView portalResetPassword(IRequest request, String username, String oldPassword, String newPassword) throws Exception;
    /**
     * 方法描述：portal重置密码 接口（本地）
     * @param request IRequest
     * @param username String
     * @param oldPassword String
     * @param newPassword String
     * @return modelAndView对象
     * @throws Exception 自定义异常
     */
    ModelAndView portalResetPasswordLocal(IRequest request, String username, String oldPassword, String newPassword) throws Exception;
    /**
     * 方法描述：批量同步用户密码
     * @param request IRequest
     * @param users List<User>
     * @throws Exception 自定义异常 接口调用出错
     * @return 统一返回
     */
    ResponseData batchUpdatePwdSync(IRequest request, List<User> users) throws Exception;

    /**
     * 查询用户权限集合
     * @param userId
     * @return
     */
    UserAuthCollectionDto getUserAuthCollection(String userId) throws Exception;

    /**
     * 复制用户权限集合
     * @param userAuthCollection
     * @param overwrite  是否覆盖数据权限true false 追加
     * @throws Exception
     */
    void copyUserAuthCollection(UserAuthCollectionDto userAuthCollection, boolean overwrite) throws Exception;


    /**
     * 角色权限复制
     * @param userId
     * @param userAuthType
     */
    void copyRoleAuth(String userId, UserAuthTypeDto userAuthType);

    /**
     * 数据权限复制
     * @param userId
     * @param userAuthType
     * @throws Exception
     */
    void copyDataAuth(String userId, UserAuthTypeDto userAuthType) throws Exception;

    /**
     * 职能主担复制
     * @param userId
     * @param userAuthType
     * @throws Exception
     */
    void copyFunctionDeptAuth(String userId, UserAuthTypeDto userAuthType) throws Exception;
}
