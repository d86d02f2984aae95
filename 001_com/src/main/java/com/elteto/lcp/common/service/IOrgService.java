package com.elteto.lcp.common.service;

import com.zennomex.hap.hr.dto.HrOrgUnit;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 功能描述：组织结构service接口类
 */
public interface IOrgService {

    /**
     * 功能描述：根据request获取所有下级组织结构
     * @param  request 头部信息
     * @return 下级用户组织结构
     */
    List<HrOrgUnit> getAllChildUnitByRequest(HttpServletRequest request);

    /**
     * 功能描述：根据request获取主要层级下级组织
     * @param request 用户request信息
     * @return 下级用户基本组织
     */
    List<HrOrgUnit> getMainChildUnitByRequest(HttpServletRequest request);

}
