/*
 * Service contract for UserLogin records. It combines the extension base service and ProxySelf
 * with one paged listing that takes a request context, an example filter, a page number and a page
 * size.
 */
package com.zennomex.hap.system.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.UserLogin;

import java.util.List;

public interface IUserLoginService extends IExtensionBaseService<UserLogin>,ProxySelf<IUserLoginService> {
    /**
     * 分页查询用户登录信息
     */
    List<UserLogin> selectList(IRequest request, UserLogin userLogin, int page, int pagesize);
}
