package com.elteto.lcp.auth.service;

import com.zennomex.hap.hr.dto.HrOrgUnit;

import java.util.List;

public interface IDataRoleResourceService {
    /**
     * 查询用户默认组织默认权限，返回当前组织和所有下级组织id
     * @param employeeCode
     * @return
     */
    String getDefaultChildUnitList(String employeeCode);

    /**
     * 查询该用户组织子组织
     * @param unitIdList
     * @return
     */
    List<HrOrgUnit> getAllChildUnitByOrgIdList(String unitIdList);

    /**
     * 查询用户主要组织默认权限，返回当前组织和所有下级组织id
     * @param mEmployeeCode
     * @return
     */
    String getDefaultMainChildUnitList(String mEmployeeCode);

    /**
     * 查询条件数量
     * @param sql
     * @return
     */
    int getCountNum(String sql);
}
