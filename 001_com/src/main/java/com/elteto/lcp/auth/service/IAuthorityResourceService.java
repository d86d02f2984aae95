package com.elteto.lcp.auth.service;

import com.elteto.lcp.auth.dto.AuthorityResource;
import com.elteto.lcp.auth.dto.ResourceUser;
import com.elteto.lcp.common.service.ICommonExcelService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;
import java.util.Map;

public interface IAuthorityResourceService
        extends IBaseService<AuthorityResource>,
        ProxySelf<IAuthorityResourceService>,
        ICommonExcelService {
    /**
     * 查询任务下某用户权限
     *
     * @param userName
     * @param groupCode
     * @return
     */
    List<AuthorityResource> selectAuthSqlByUserIdAndResourceCode(String userName, String groupCode);

    /**
     * 查询未绑定资源
     *
     * @param resourceUser resourceUser
     * @return 未绑定资源
     */
    ResponseData queryNoUsedSource(ResourceUser resourceUser, int page, int pageSize);

    /**
     * 查询可分配的权限资源
     *
     * @param resourceUser
     * @return 权限资源
     */
    List<AuthorityResource> selectAllResourceByUser(ResourceUser resourceUser, int page, int pageSize);

    /**
     * 权限资源查询
     *
     * @param dto 查询条件
     * @param page page
     * @param pageSize pageSize
     * @return 权限资源
     */
    List<AuthorityResource> queryAll(AuthorityResource dto, int page, int pageSize);

    /**
     * 批量保存权限资源，并同步更新用户权限表
     *
     * @param requestContext requestContext
     * @param dto 权限资源
     * @return 保存后的权限资源
     */
    List<AuthorityResource> batchUpdateAuthorityResource(IRequest requestContext, List<AuthorityResource> dto) ;

    /**
     * 基于Mapper的Class和调用方法名获取SQL语句
     *
     * @param mapperClass mapper的Class
     * @param methodName  方法名称
     * @return
     */
    Map<String, String> getAuthSql(Class<?> mapperClass, String methodName);

    /**
     * 基于用户名查询用户权限信息
     * @param userName
     * @return
     */
    List<AuthorityResource> selectUserResource(String userName);

    AuthorityResource selectAuthorityResourceByCode(String resourceCode);
}
