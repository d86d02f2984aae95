/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service.impl;

import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl extends BaseServiceImpl<User> implements IUserService {

    @Autowired
    private EmployeeMapper employeeMapper;

    @Override
    public User selectByUserName(String userName) {
        User condition = new User();
        condition.setUserName(userName);
        return mapper.selectOne(condition);
    }

    @Override
    public List<User> selectUserNameByEmployeeCode(String employeeCode) {
        User condition = new User();
        condition.setEmployeeCode(employeeCode);
        return mapper.select(condition);
    }

    @Override
    public void setUnitToSession(User user, HttpSession session) {
        String code = user.getEmployeeCode();
        Employee employee = employeeMapper.queryByCode(code);
        if (employee != null) {
            session.setAttribute("employeeName", employee.getName());
        }
        List<EmployeeAssign> assigns = employeeMapper.selectAllUnitForSession(code).stream()
                .filter(a -> "Y".equalsIgnoreCase(a.getEnabledFlag()) && "Y".equalsIgnoreCase(a.getIsInJob())
                        && "Y".equalsIgnoreCase(a.getPostStat()))
                .collect(Collectors.toList());
        session.setAttribute("unitCodeList", assigns.stream().map(EmployeeAssign::getUnitCode).distinct().collect(Collectors.toList()));
        session.setAttribute("deptCodeList", assigns.stream().map(EmployeeAssign::getDeptCode).collect(Collectors.toList()));
        session.setAttribute("positionDeptCodeList", assigns.stream().map(EmployeeAssign::getDeptCode).collect(Collectors.toList()));
        session.setAttribute("positionParentDeptCodeList", assigns.stream().map(EmployeeAssign::getParentOrgCode).collect(Collectors.toList()));
        assigns.stream().filter(a -> "Y".equalsIgnoreCase(a.getPrimaryPositionFlag())).findFirst().ifPresent(a -> {
            session.setAttribute("unitCode", a.getUnitCode());
            session.setAttribute("unitName", a.getUnitName());
            session.setAttribute("parentOrgCode", a.getParentOrgCode());
            session.setAttribute("parentOrgName", a.getParentOrgName());
            session.setAttribute("orgCode", a.getDeptCode());
            session.setAttribute("orgName", a.getDeptName());
            session.setAttribute("deptCode", a.getOneLevelUnit());
            session.setAttribute("deptName", a.getOneLevelUnitName());
            session.setAttribute("oneLevelDept", a.getOneLevelUnit());
            session.setAttribute("twoLevelDept", a.getTwoLevelUnit());
            session.setAttribute("threeLevelDept", a.getThreeLevelUnit());
            session.setAttribute("fourLevelDept", a.getFourLevelUnit());
            session.setAttribute("fiveLevelDept", a.getFiveLevelUnit());
            session.setAttribute("mainPositionCode", a.getPositionCode());
            session.setAttribute("dataType", a.getDataType());
            session.setAttribute("businessType", a.getBusinessType());
        });
    }
}
