/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service.impl;

import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.exception.UserException;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.cache.impl.UserCache;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.EmployeeAssign;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.security.PasswordManager;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl extends BaseServiceImpl<User> implements IUserService {

    @Autowired
    private EmployeeMapper employeeMapper;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private PasswordManager passwordManager;

    @Autowired
    private UserCache userCache;

    @Override
    public User selectByUserName(String userName) {
        User condition = new User();
        condition.setUserName(userName);
        return mapper.selectOne(condition);
    }

    @Override
    public List<User> selectUserNameByEmployeeCode(String employeeCode) {
        return userMapper.selectUserNameByEmployeeCode(employeeCode);
    }

    @Override
    public void updatePassword(String employeeCode, String userName, String password) {
        for (User user : usersOf(employeeCode, userName)) {
            user.setPasswordEncrypted(passwordManager.encode(password));
            updateByPrimaryKeySelective(null, user);
            userCache.remove(user.getUserName());
        }
    }

    @Override
    public void updateNotFirstLogin(String employeeCode, String firstLogin) {
        for (User user : usersOf(employeeCode, employeeCode)) {
            user.setFirstLogin(firstLogin);
            updateByPrimaryKeySelective(null, user);
            userCache.remove(user.getUserName());
        }
    }

    @Override
    public void updateOwnerPassword(IRequest request, String oldPassword, String newPassword, String newPasswordAgain) throws UserException {
        User user = selectByUserName(request.getUserName());
        if (user == null || !passwordManager.matches(oldPassword, user.getPasswordEncrypted())) {
            throw new UserException("error.password.current_password", null);
        }
        validatePassword(request, newPassword, newPasswordAgain);
        updatePassword(user.getEmployeeCode(), user.getUserName(), newPassword);
    }

    @Override
    public void validatePassword(IRequest request, String password, String passwordAgain) throws UserException {
        if (password == null || password.isEmpty()) {
            throw new UserException("error.password.empty", null);
        }
        if (!password.equals(passwordAgain)) {
            throw new UserException("error.password.not_same", null);
        }
    }

    @Override
    public boolean checkUserResource(HttpServletRequest request, String resourcePath) {
        Object userName = request.getSession().getAttribute("userName");
        return userName != null && userMapper.countUserResource(userName.toString(), resourcePath) > 0;
    }

    /** The users of the employee code, else the user with the user name. */
    private List<User> usersOf(String employeeCode, String userName) {
        List<User> users = userMapper.selectUserNameByEmployeeCode(employeeCode);
        if (users.isEmpty()) {
            User user = selectByUserName(userName);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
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
