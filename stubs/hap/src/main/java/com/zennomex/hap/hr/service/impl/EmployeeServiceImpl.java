/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.service.impl;

import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmployeeServiceImpl extends BaseServiceImpl<Employee> implements IEmployeeService {

    @Autowired
    private EmployeeMapper employeeMapper;

    @Override
    public Employee queryInfoByCode(String employeeCode) {
        Employee employee = employeeMapper.queryByCode(employeeCode);
        if (employee != null) {
            EmployeeAssign assign = primaryAssign(employeeCode);
            employee.setEmployeeAssign(assign);
            employee.setUnitName(assign.getUnitName());
        }
        return employee;
    }

    /** The primary assignment, or an empty one. */
    private EmployeeAssign primaryAssign(String employeeCode) {
        for (EmployeeAssign assign : employeeMapper.selectAllUnitForSession(employeeCode)) {
            if ("Y".equalsIgnoreCase(assign.getPrimaryPositionFlag())) {
                return assign;
            }
        }
        return new EmployeeAssign();
    }

    @Override
    public HrOrgUnit queryUnitByJobType(String employeeCode) {
        return employeeMapper.selectPrimaryUnit(employeeCode);
    }

    @Override
    public HrOrgUnit queryParentUnitByJobType(String employeeCode) {
        HrOrgUnit unit = employeeMapper.selectPrimaryUnit(employeeCode);
        return unit == null || unit.getParentCode() == null ? null : employeeMapper.selectUnitByCode(unit.getParentCode());
    }

    @Override
    public HrOrgUnit queryUnitByJobType_deptCode(String unitCode) {
        return employeeMapper.selectUnitByCode(unitCode);
    }

    @Override
    public String getEmpUnitType(String employeeCode) {
        HrOrgUnit unit = employeeMapper.selectPrimaryUnit(employeeCode);
        return unit == null ? null : unit.getUnitType();
    }

    @Override
    public String getEmpUnitTypeByUnit(String unitCode) {
        HrOrgUnit unit = employeeMapper.selectUnitByCode(unitCode);
        return unit == null ? null : unit.getUnitType();
    }

    @Override
    public List<Employee> selectAllEmp(IRequest request, Employee employee, int page, int pageSize) {
        PageHelper.startPage(page, pageSize);
        List<Employee> employees = employeeMapper.selectEmployeesByUnit(employee);
        for (Employee found : employees) {
            found.setEmployeeAssign(primaryAssign(found.getEmployeeCode()));
        }
        return employees;
    }

    @Override
    public Collection<String> getChildDepts(String unitCode) {
        List<HrOrgUnit> links = employeeMapper.selectUnitLinks();
        Set<String> result = new LinkedHashSet<>();
        result.add(unitCode);
        List<String> level = new ArrayList<>(result);
        while (!level.isEmpty()) {
            List<String> next = new ArrayList<>();
            for (HrOrgUnit unit : links) {
                if (unit.getParentCode() != null && level.contains(unit.getParentCode()) && result.add(unit.getUnitCode())) {
                    next.add(unit.getUnitCode());
                }
            }
            level = next;
        }
        return result;
    }

    @Override
    public List<Employee> batchQueryInfoByCodes(List<String> employeeCodes) {
        return employeeCodes == null || employeeCodes.isEmpty() ? new ArrayList<>() : employeeMapper.selectByCodes(employeeCodes);
    }

    @Override
    public String getMainUnit(String employeeCode) {
        HrOrgUnit unit = employeeMapper.selectPrimaryUnit(employeeCode);
        return unit == null ? null : unit.getName();
    }
}
