/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.service;

import com.zennomex.hap.hr.dto.Employee;

import java.util.List;

public interface IEmployeeService {

    /** Employees of the given codes. */
    List<Employee> batchQueryInfoByCodes(List<String> employeeCodes);

    /** The employee of the code. */
    Employee queryInfoByCode(String employeeCode);

    /** Name of the employee's main unit. */
    String getMainUnit(String employeeCode);

    /** The unit code and the codes of all units below it. */
    List<String> getChildDepts(String unitCode);
}
