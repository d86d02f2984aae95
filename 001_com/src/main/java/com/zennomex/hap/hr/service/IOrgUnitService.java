package com.zennomex.hap.hr.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * OrgUnitService,部门维护
 **/
public interface IOrgUnitService extends IBaseService<HrOrgUnit>, ProxySelf<IOrgUnitService> {

    /**
     * 分页查询
     * @param request
     * @param dto
     * @param page
     * @param pagesize
     * @return
     */
    List<HrOrgUnit> selectUnitAndCharge(IRequest request, HrOrgUnit dto, int page, int pagesize);
    /**
     * Unpaged form of selectUnitAndCharge. It returns every unit with its charge data, which suits
     * callers that need the whole organisation at once.
     */
    List<HrOrgUnit> selectAllUnitAndCharge(IRequest request);

    /**
     * 部门树查询
     * @param requestContext
     * @param unit
     * @return
     */
    List<HrOrgUnit>  selectUnitTree(IRequest requestContext, HrOrgUnit unit);

    /**
     * Builds the unit tree for a unit code, filtered by the text the user typed into
     * unitCodeInput.
     */
    List<HrOrgUnit>  selectUnitTreeByUnitCode(String unitCode, String unitCodeInput);

    /**
     * *@description 根据name或code模糊查询部门信息
     * @param hrOrgUnit
     * @return 返回结果
     */
    List<HrOrgUnit> queryUnits(HrOrgUnit hrOrgUnit);

    /**
     * 获取某部门及其下所有层级子部门的编号
     * @param unitCode
     * @param deptLevel
     * @return
     */
    List<String> queryLeafUnits(String unitCode,int deptLevel);

    /**
     * 根据部门从部门 信息表获取第一优先 级的部门负责人
     * @param unitCode
     * @param excludeEmployeeCode 需要排除的人员
     * @return
     */
    String queryChargeByPriority(String unitCode, String excludeEmployeeCode);

    /**
     * 获取法人代表
    * @param
     * @return
     */
    String queryGeneralManager();

    /**
    * @Description:根据部门code查询部门
    * @Param: [unitCode]
    * @return: com.zennomex.hap.hr.dto.HrOrgUnit
    */
    HrOrgUnit queryUnitInfo(@Param("unitCode") String unitCode);
    /**
     * Returns units matching the fields set on hrOrgUnit. The sub-unit queries pass an empty
     * object here to load the full unit list.
     */
    List<HrOrgUnit> selectAllUnit(HrOrgUnit hrOrgUnit);

    /**
    * @Description:查询所有子部门编号列表
    * @param unitCode
     * @param containsSelf
     * @return
    */
    List<String> queryAllSubUnitCode(String unitCode, boolean containsSelf);
    /**
     * Same as the single-code form, but for several starting units. The result is a plain
     * concatenation, so overlapping subtrees can repeat codes.
     */
    List<String> queryAllSubUnitCode(List<String> unitCodeList, boolean containsSelf);

    /**
    * @Description:查询所有子部门
    * @Param: [unitCode, containsSelf]
    * @return: java.util.List<com.zennomex.hap.hr.dto.HrOrgUnit>
    */
    List<HrOrgUnit> queryAllSubUnit(String unitCode, boolean containsSelf);
    /**
     * Multi-root form of queryAllSubUnit. Results from each root are appended in list order,
     * without merging or removing duplicates.
     */
    List<HrOrgUnit> queryAllSubUnit(List<String> unitCodeList, boolean containsSelf);
}
