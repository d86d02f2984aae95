/*
 * MyBatis mapper for HrOrgUnit that adds, beside the generic Mapper methods, unit and tree
 * selections, lookups by one unit code or a list of codes, queries keyed by an employee code, Long
 * counts for a department or unit code, and a cache selection. The SQL for these statements lives
 * outside this interface. @Param names let the statements refer to each argument by name. Methods
 * that take a whole HrOrgUnit use it as the query parameter object.
 */
package com.zennomex.hap.hr.mapper;

import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OrgUnitMapper extends Mapper<HrOrgUnit>{

	List<HrOrgUnit> selectUnit(HrOrgUnit unit);

	List<HrOrgUnit> selectAllUnitAndCharge(HrOrgUnit unit);

	int insert2(HrOrgUnit unit);
	
	List<HrOrgUnit> selectUnitTree(HrOrgUnit unit);

	List<HrOrgUnit> selectUnitTreeByUnitCode(@Param("unitCode") String unitCode,@Param("unitCodeInput") String unitCodeInput);
	/**
	 * 功能描述：查询叶子节点
	 * 
	 * @param unitCodes
	 * @return
	 */
	List<String> queryLeafUnits(@Param("unitCodes") List<String> unitCodes);

	/**
	 * 功能描述：根据多个unitCode组织信息
	 * 
	 * @param unitCodes
	 * @return
	 */
	List<HrOrgUnit> queryUnitsByCodes(@Param("unitCodes") List<String> unitCodes);

	List<HrOrgUnit> queryChargeAndHostDept(@Param("employeeCode") String employeeCode);
	
	List<HrOrgUnit> queryChargeAndHostOneDept(@Param("employeeCode") String employeeCode);

	Long queryNumsOfDept(@Param("deptCode") String deptCode);

	Long queryNumsInJobOfDept(@Param("deptCode") String deptCode);

	Long queryNumsOfCompany(@Param("unitCode") String unitCode);
	
	List<HrOrgUnit> queryPartChargeLevelOneDept(String name);

	HrOrgUnit queryUnitInfo(@Param("unitCode") String unitCode);
	
	List<HrOrgUnit> selectForCache(@Param("unitCode") String unitCode);

	/**
	 * 功能描述：查询所有部门
	 * @param unit
	 * @return
	 */
	List<HrOrgUnit> selectAllUnit(HrOrgUnit unit);

	/**
	 * 功能描述：根据部门code查询对应的部门以及子部门信息
	 * @param unitCode
	 * @return
	 */
    List<HrOrgUnit> selectAllUnitByUnitCode(@Param("unitCode") String unitCode);

}
