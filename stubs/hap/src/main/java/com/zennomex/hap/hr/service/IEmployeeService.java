/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.service;

import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.HrOrgUnit;

/**
 * Employee look-ups (borrowed minimal version: the members the workflow calls).
 */
public interface IEmployeeService {

    Employee queryInfoByCode(String employeeCode);

    HrOrgUnit queryUnitByJobType(String employeeCode);

    HrOrgUnit queryParentUnitByJobType(String employeeCode);

    HrOrgUnit queryUnitByJobType_deptCode(String deptCode);

    String getEmpUnitType(String employeeCode);

    String getEmpUnitTypeByUnit(String deptCode);

    /**
     * Name of the employee's main unit.
     */
    String getMainUnit(String employeeCode);
}
