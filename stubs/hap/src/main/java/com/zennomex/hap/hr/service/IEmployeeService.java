/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;

import java.util.Collection;
import java.util.List;

public interface IEmployeeService {

    Employee queryInfoByCode(String employeeCode);

    List<Employee> selectAllEmp(IRequest requestContext, Employee condition, int page, int pageSize);

    Collection<String> getChildDepts(String unitCode);

    List<Employee> batchQueryInfoByCodes(List<String> employeeCodes);

    String getMainUnit(String employeeCode);
}
