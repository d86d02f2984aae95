/*
 * Looks up the organization units the signed-in user may see, keyed by the employeeCode session
 * attribute. Both methods ask the data-role service for a string of unit ids, then expand that
 * string into HrOrgUnit rows through the same service call. They differ only in the starting id
 * string: all child units, or only main-work child units. Every public method runs in a
 * transaction that rolls back on any Exception.
 */
package com.elteto.lcp.common.service.impl;

import com.elteto.lcp.auth.service.IDataRoleResourceService;
import com.elteto.lcp.common.service.IOrgService;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 组织相关处理接口实现类
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class OrgServiceImpl implements IOrgService {

    @Autowired
    private IDataRoleResourceService dataRoleResourceService;

    @Autowired
    OrgUnitMapper orgUnitMapper;

    /**
     * @description: 根据请求对象查询当前用户的子集组织
     */
    @Override
    public List<HrOrgUnit> getAllChildUnitByRequest(HttpServletRequest request) {
        // Requires an employeeCode attribute in the session; without it, toString is called on
        // null and throws.
        String employeeCode = request.getSession().getAttribute("employeeCode").toString();
        String unitIdList = dataRoleResourceService.getDefaultChildUnitList(employeeCode);
        // A null or empty id string returns a new empty list without making the second service
        // call.
        if (StringUtils.isEmpty(unitIdList)) {
            return new ArrayList<>();
        }
        return dataRoleResourceService.getAllChildUnitByOrgIdList(unitIdList);
    }

    /**
     * @description: 根据请求对象查询当前用户的子集工作主组织
     */
    @Override
    public List<HrOrgUnit> getMainChildUnitByRequest(HttpServletRequest request) {
        String employeeCode = request.getSession().getAttribute("employeeCode").toString();
        // Same flow as above, but it starts from the ids of the main-work child units.
        String unitIdList = dataRoleResourceService.getDefaultMainChildUnitList(employeeCode);
        if (StringUtils.isEmpty(unitIdList)) {
            return new ArrayList<>();
        }
        return dataRoleResourceService.getAllChildUnitByOrgIdList(unitIdList);
    }
}
