/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.service.impl;

import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.hr.service.IOrgUnitService;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lives beside OrgUnitServiceImpl so that units come from the project's OrgUnitMapper and IOrgUnitService.
 */
@Service
public class EmployeeServiceImpl extends BaseServiceImpl<Employee> implements IEmployeeService {

    @Autowired
    private EmployeeMapper employeeMapper;

    @Autowired
    private OrgUnitMapper orgUnitMapper;

    @Autowired
    private IOrgUnitService orgUnitService;

    @Override
    public Employee queryInfoByCode(String employeeCode) {
        // When the employee exists, the primary assignment and its unit name are attached. If no
        // assignment qualifies, the empty assignment leaves the unit name null.
        Employee employee = employeeMapper.queryByCode(employeeCode);
        if (employee != null) {
            EmployeeAssign assign = primaryAssign(employeeCode);
            employee.setEmployeeAssign(assign);
            employee.setUnitName(assign.getUnitName());
        }
        return employee;
    }

    /**
     * The primary one of the enabled, in-job, posted assignments (ExtensionRequestHelper's rule), or an empty one.
     */
    private EmployeeAssign primaryAssign(String employeeCode) {
        // The first assignment in the mapper's order that passes all four "Y" checks, ignoring
        // case, wins. The result is never null, so callers can call getters on it directly.
        for (EmployeeAssign assign : employeeMapper.selectAllUnitForSession(employeeCode)) {
            if ("Y".equalsIgnoreCase(assign.getEnabledFlag()) && "Y".equalsIgnoreCase(assign.getIsInJob())
                    && "Y".equalsIgnoreCase(assign.getPostStat()) && "Y".equalsIgnoreCase(assign.getPrimaryPositionFlag())) {
                return assign;
            }
        }
        return new EmployeeAssign();
    }

    @Override
    public HrOrgUnit queryUnitByJobType(String employeeCode) {
        // Without a primary assignment the unit code is null, and null is returned without a
        // query.
        String unitCode = primaryAssign(employeeCode).getUnitCode();
        return unitCode == null ? null : orgUnitMapper.queryUnitInfo(unitCode);
    }

    @Override
    public HrOrgUnit queryParentUnitByJobType(String employeeCode) {
        HrOrgUnit unit = queryUnitByJobType(employeeCode);
        // The result is null both when the employee has no unit and when that unit has no parent
        // code.
        return unit == null || unit.getParentCode() == null ? null : orgUnitMapper.queryUnitInfo(unit.getParentCode());
    }

    @Override
    public HrOrgUnit queryUnitByJobType_deptCode(String unitCode) {
        return orgUnitMapper.queryUnitInfo(unitCode);
    }

    @Override
    public String getEmpUnitType(String employeeCode) {
        HrOrgUnit unit = queryUnitByJobType(employeeCode);
        return unit == null ? null : unit.getUnitType();
    }

    @Override
    public String getEmpUnitTypeByUnit(String unitCode) {
        HrOrgUnit unit = orgUnitMapper.queryUnitInfo(unitCode);
        return unit == null ? null : unit.getUnitType();
    }

    @Override
    public List<Employee> selectAllEmp(IRequest request, Employee employee, int page, int pageSize) {
        // The paging set up by startPage applies to the next query, so it must stay directly
        // before selectEmployeesByUnit. The loop then runs one assignment query per employee on
        // the page.
        PageHelper.startPage(page, pageSize);
        List<Employee> employees = employeeMapper.selectEmployeesByUnit(employee);
        for (Employee found : employees) {
            found.setEmployeeAssign(primaryAssign(found.getEmployeeCode()));
        }
        return employees;
    }

    @Override
    public Collection<String> getChildDepts(String unitCode) {
        return orgUnitService.queryAllSubUnitCode(unitCode, true);
    }

    @Override
    public List<Employee> batchQueryInfoByCodes(List<String> employeeCodes) {
        // A null or empty list returns a new empty list without calling the mapper.
        return employeeCodes == null || employeeCodes.isEmpty() ? new ArrayList<>() : employeeMapper.selectByCodes(employeeCodes);
    }

    @Override
    public String getMainUnit(String employeeCode) {
        HrOrgUnit unit = queryUnitByJobType(employeeCode);
        // The main unit is the primary assignment's unit, and its name is returned.
        return unit == null ? null : unit.getName();
    }
}
