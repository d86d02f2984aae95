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

    /** The names of the units, joined with ','. */
    String selectUnitNames(List<String> unitCodeList);

    List<Employee> selectByRoleCode(String roleCode);

    List<Employee> selectByPostionCode(String positionCode);

    /** roleCodes is a quoted list ('a','b') put into the SQL as given. */
    List<Employee> selectByRoleCodeList(@Param("roleCodes") String roleCodes);

    /** positionCodes is a quoted list ('a','b') put into the SQL as given. */
    List<Employee> selectByPostionCodeList(@Param("positionCodes") String positionCodes);

    /** The head (host, else main charge) of the unit. */
    Employee getEmpCode(String unitCode);

    /** The part-time charge of the unit. */
    Employee getPartEmpCode(String unitCode);

    /** The head of the unit's parent. */
    Employee getParEmpCode(String unitCode);

    /** The heads of the units the employee is assigned to. */
    List<Employee> getDirector(String employeeCode);

    /** Enabled employees by code (equals), unit code (LIKE) or unit code list, with their primary unit name. */
    List<Employee> selectEmployeesByUnit(Employee employee);

    List<Employee> selectByCodes(@Param("employeeCodes") List<String> employeeCodes);
}
