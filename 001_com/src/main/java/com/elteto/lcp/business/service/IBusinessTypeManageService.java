package com.elteto.lcp.business.service;

import com.elteto.lcp.business.dto.BusinessTypeManage;
import com.elteto.lcp.business.dto.BusinessTypeManageBO;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;
import java.util.Map;

/**
 * 类别管理范围服务接口
 */
public interface IBusinessTypeManageService extends IExtensionBaseService<BusinessTypeManage>,
        ProxySelf<IBusinessTypeManageService> {
    /**
     * 系统代码：LCP.MANAGE.DEPT.LEVEL
     */
    String CODE_MANAGE_DEPT_LEVEL = "LCP.MANAGE.DEPT.LEVEL";

    /**
     * 获取基础数据表字段
     */
    List<Map<String, String>> queryDeptColumns();


    /**
     * 取报表数据
     */
    List<Map<String, Object>> queryReport(IRequest iRequest, Map<String, Object> paramMap, int page, int pageSize) throws Exception ;

    /**
     * 批量插入类别管理范围表数据信息
     *
     * @param iRequest                     请求
     * @param businessTypeManageList 类别管理范围表数据集合
     * @return List<BusinessTypeManage>
     */
    List<BusinessTypeManage> assignForDept(IRequest iRequest, List<BusinessTypeManage> businessTypeManageList);

    /**
     * 批量修改类别管理范围表数据信息
     *
     * @param iRequest                     请求
     * @param businessTypeManageList 类别管理范围表数据集合
     * @return List<BusinessTypeManage>
     */
    List<BusinessTypeManage> assignForLevel(IRequest iRequest, List<BusinessTypeManage> businessTypeManageList);


    /**
     * 根据类别编码查询管理组织
     */
    BusinessTypeManageBO getManageDeptByType(String typeCode, String unitCode);

    /**
     * 根据类别编码查询管理权限
     */
    BusinessTypeManageBO getManageInfoByType(String typeCode, String unitCode);

}
