package com.elteto.lcp.dingding.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.dto.DdGroupMember;
import com.elteto.lcp.dingding.service.IDdGroupMemberService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 应用下职能组成员 服务实现类
 * </p>
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DdGroupMemberServiceImpl extends ExtensionBaseServiceImpl<DdGroupMember> implements IDdGroupMemberService {

}
