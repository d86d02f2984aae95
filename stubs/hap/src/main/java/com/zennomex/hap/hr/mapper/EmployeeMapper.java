/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.mapper;

import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface EmployeeMapper extends Mapper<Employee> {

    Employee queryByCode(String employeeCode);

    List<EmployeeAssign> selectAllUnitForSession(String employeeCode);

    String selectUnitNames(List<String> unitCodeList);

    List<Employee> selectByRoleCode(String roleCode);

    List<Employee> selectByPostionCode(String positionCode);

    Employee getEmpCode(@Param("unitCode") String unitCode);

    Employee getParEmpCode(@Param("unitCode") String unitCode);

    Employee getPartEmpCode(@Param("unitCode") String unitCode);

    List<Employee> getDirector(@Param("employeeCode") String employeeCode);

    List<Employee> selectByPostionCodeList(@Param("positionCodes") String positionCodes);

    List<Employee> selectByRoleCodeList(@Param("roleCodes") String roleCodes);
}
