/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.service.impl;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.service.IEmployeeService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmployeeServiceImpl implements IEmployeeService {

    @Autowired
    private EmployeeMapper employeeMapper;

    @Override
    public Employee queryInfoByCode(String employeeCode) {
        return employeeMapper.queryByCode(employeeCode);
    }

    /** The employee of the code condition with its primary assignment (an empty one when it has none). */
    @Override
    public List<Employee> selectAllEmp(IRequest requestContext, Employee condition, int page, int pageSize) {
        List<Employee> list = new ArrayList<>();
        Employee employee = employeeMapper.queryByCode(condition.getEmployeeCodeEquals());
        if (employee != null) {
            List<EmployeeAssign> assigns = employeeMapper.selectAllUnitForSession(employee.getEmployeeCode());
            employee.setEmployeeAssign(assigns.isEmpty() ? new EmployeeAssign() : assigns.get(0));
            list.add(employee);
        }
        return list;
    }

    @Override
    public Collection<String> getChildDepts(String unitCode) {
        throw new UnsupportedOperationException("getChildDepts");
    }

    @Override
    public List<Employee> batchQueryInfoByCodes(List<String> employeeCodes) {
        List<Employee> list = new ArrayList<>();
        for (String code : employeeCodes) {
            Employee employee = employeeMapper.queryByCode(code);
            if (employee != null) {
                list.add(employee);
            }
        }
        return list;
    }

    /** The unit name of the employee's primary assignment. */
    @Override
    public String getMainUnit(String employeeCode) {
        return employeeMapper.selectAllUnitForSession(employeeCode).stream()
                .filter(a -> "Y".equalsIgnoreCase(a.getPrimaryPositionFlag())).map(EmployeeAssign::getUnitName)
                .findFirst().orElse(null);
    }
}
