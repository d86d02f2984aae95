package com.elteto.lcp.auth.mapper;

import com.elteto.lcp.auth.dto.AuthorityResource;
import com.elteto.lcp.auth.dto.ResourceUser;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AuthorityResourceMapper extends Mapper<AuthorityResource> {

    /**
     * 查询任务资源  包含：任务信息，用户信息
     *
     * @param userName  用户名
     * @param groupCode 任务编号
     * @return
     */
    List<AuthorityResource> selectAuthDataByUserIdAndAuthCode(@Param("userName") String userName,
                                                              @Param("groupCode") String groupCode);


    String getDefaultChildUnitList(@Param("employeeCode") String employeeCode);

    List<HrOrgUnit> getAllChildUnitByOrgIdList(@Param("unitIdList") String unitIdList);

    String getDefaultMainChildUnitList(@Param("employeeCode") String mEmployeeCode);

    int getCountNum(@Param("sql") String sql);

    /**
     * 查询未绑定资源
     *
     * @param resourceUser resourceUser
     * @return 未绑定资源
     */
    List<AuthorityResource> queryNoUsedSource(ResourceUser resourceUser);

    /**
     * 查询可分配的权限资源
     *
     * @param resourceUser
     * @return 权限资源
     */
    List<AuthorityResource> selectAllResourceByUser(ResourceUser resourceUser);

    /**
     * 基于用户名查询用户已分配的权限资源
     *
     * @param userName
     * @return
     */
    List<AuthorityResource> selectUserResource(@Param("userName") String userName);

    /**
     * 权限资源查询
     *
     * @param dto  查询条件
     * @return 权限资源
     */
    List<AuthorityResource> queryAll(AuthorityResource dto);

    /**
     * 基于IDlist查询权限资源
     * @param idList
     * @return
     */
    List<AuthorityResource> queryByIdList(@Param("idList") List<String> idList);
}
