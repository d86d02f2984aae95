package com.elteto.lcp.dingding.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dingding.dto.DdGroupMember;
import com.zennomex.hap.core.ProxySelf;

/**
 * <p>
 * 钉钉应用下职能组成员 服务类
 * </p>
 */
public interface IDdGroupMemberService extends IExtensionBaseService<DdGroupMember>, ProxySelf<IDdGroupMemberService> {

}
