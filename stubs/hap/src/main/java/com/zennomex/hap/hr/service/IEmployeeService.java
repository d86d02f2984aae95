/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.system.service.IBaseService;

import java.util.Collection;
import java.util.List;

public interface IEmployeeService extends IBaseService<Employee> {

    /** The employee with the primary assignment and its unit name, or null. */
    Employee queryInfoByCode(String employeeCode);

    /** The unit of the employee's primary assignment. */
    HrOrgUnit queryUnitByJobType(String employeeCode);

    /** The parent of the unit of the employee's primary assignment. */
    HrOrgUnit queryParentUnitByJobType(String employeeCode);

    /** The unit with this code. */
    HrOrgUnit queryUnitByJobType_deptCode(String unitCode);

    /** The unit type of the employee's primary unit. */
    String getEmpUnitType(String employeeCode);

    String getEmpUnitTypeByUnit(String unitCode);

    List<Employee> selectAllEmp(IRequest request, Employee employee, int page, int pageSize);

    /** The unit and all units below it. */
    Collection<String> getChildDepts(String unitCode);

    List<Employee> batchQueryInfoByCodes(List<String> employeeCodes);

    /** The name of the employee's primary unit. */
    String getMainUnit(String employeeCode);
}
