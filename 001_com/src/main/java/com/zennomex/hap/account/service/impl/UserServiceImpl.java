/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service.impl;

import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.constant.ExtensionConstant;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.exception.UserException;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.cache.impl.UserCache;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.security.PasswordManager;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lives in the app so that the sign-in session is filled by the project's ExtensionRequestHelper.
 */
@Service
public class UserServiceImpl extends BaseServiceImpl<User> implements IUserService {

    /**
     * Serves the user lookups and the resource count that checkUserResource relies on.
     */
    @Autowired
    private UserMapper userMapper;

    /**
     * Hashes new passwords and checks a given password against the stored hash.
     */
    @Autowired
    private PasswordManager passwordManager;

    /**
     * Keyed by user name; every write below evicts that user's entry so that later reads load the
     * changed row.
     */
    @Autowired
    private UserCache userCache;

    @Override
    public User selectByUserName(String userName) {
        return userMapper.selectByUserName(userName);
    }

    @Override
    public List<User> selectUserNameByEmployeeCode(String employeeCode) {
        return userMapper.selectUserNameByEmployeeCode(employeeCode);
    }

    @Override
    public void updatePassword(String employeeCode, String userName, String password) {
        // Every user of the employee code gets the new password; when the code has no users, only
        // the user with the given name does. Each row is saved with a selective update, then
        // evicted from the cache.
        for (User user : usersOf(employeeCode, userName)) {
            user.setPasswordEncrypted(passwordManager.encode(password));
            // The request argument is null, so the update runs without a caller context.
            updateByPrimaryKeySelective(null, user);
            userCache.remove(user.getUserName());
        }
    }

    @Override
    public void updateNotFirstLogin(String employeeCode, String firstLogin) {
        // The employee code doubles as the fallback user name, so a user whose name equals the
        // code is updated when the code matches no users.
        for (User user : usersOf(employeeCode, employeeCode)) {
            user.setFirstLogin(firstLogin);
            updateByPrimaryKeySelective(null, user);
            userCache.remove(user.getUserName());
        }
    }

    @Override
    public void updateOwnerPassword(IRequest request, String oldPassword, String newPassword, String newPasswordAgain) throws UserException {
        User user = selectByUserName(request.getUserName());
        // An unknown user and a wrong current password raise the same error.
        if (user == null || !passwordManager.matches(oldPassword, user.getPasswordEncrypted())) {
            throw new UserException("error.password.current_password", null);
        }
        // The new password is validated before anything is written, so a failure leaves the stored
        // hash untouched.
        validatePassword(request, newPassword, newPasswordAgain);
        // Passing the caller's employee code updates every user that shares the code, not only the
        // caller.
        updatePassword(user.getEmployeeCode(), user.getUserName(), newPassword);
    }

    @Override
    public void validatePassword(IRequest request, String password, String passwordAgain) throws UserException {
        // Only emptiness and equality are checked. A null passwordAgain with a non-empty password
        // fails at the equality test.
        if (password == null || password.isEmpty()) {
            throw new UserException("error.password.empty", null);
        }
        if (!password.equals(passwordAgain)) {
            throw new UserException("error.password.not_same", null);
        }
    }

    @Override
    public boolean checkUserResource(HttpServletRequest request, String resourcePath) {
        // Relies on a userName attribute already in the session; without one the result is false
        // and the mapper is never queried.
        Object userName = request.getSession().getAttribute("userName");
        // Any positive count grants access to the resource.
        return userName != null && userMapper.countUserResource(userName.toString(), resourcePath) > 0;
    }

    /** The users of the employee code, else the user with the user name. */
    private List<User> usersOf(String employeeCode, String userName) {
        // When this list is empty it is appended to in place, so the mapper must return a mutable
        // list.
        List<User> users = userMapper.selectUserNameByEmployeeCode(employeeCode);
        // The name fallback runs only when the code matches no user; if any user matches, userName
        // is ignored.
        if (users.isEmpty()) {
            User user = selectByUserName(userName);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Puts into the session, under the keys ExtensionRequestHelper reads back, the context the helper builds for the
     * user's employee code.
     */
    @Override
    public void setUnitToSession(User user, HttpSession session) {
        // Every value stored below is derived from the user's employee code alone.
        IExtensionRequest context = ExtensionRequestHelper.createExtensionServiceRequest(user.getEmployeeCode());
        // Each call overwrites the values left by an earlier call on the same session, and a null
        // from the context removes the attribute, because HttpSession.setAttribute with null acts
        // as removeAttribute.
        session.setAttribute(ExtensionConstant.EMPLOTEE_NAME, context.getEmployeeName());
        session.setAttribute(ExtensionConstant.UNIT_CODE_LIST, context.getUnitCodeList());
        session.setAttribute(ExtensionConstant.DEPT_CODE_LIST, context.getDeptCodeList());
        session.setAttribute(ExtensionConstant.POSITION_DEPT_CODE_LIST, context.getPositionDeptCodeList());
        session.setAttribute(ExtensionConstant.POSITION_PARENT_DEPT_CODE_LIST, context.getPositionParentDeptCodeList());
        session.setAttribute(ExtensionConstant.UNIT_CODE, context.getUnitCode());
        session.setAttribute(ExtensionConstant.UNIT_NAMR, context.getUnitName());
        session.setAttribute(ExtensionConstant.PARENT_UNIT_CODE, context.getParentOrgCode());
        session.setAttribute(ExtensionConstant.PARENT_UNIT_NAME, context.getParentOrgName());
        session.setAttribute(ExtensionConstant.MAIN_UNIT_CODE, context.getOrgCode());
        session.setAttribute(ExtensionConstant.MAIN_UNIT_NAME, context.getOrgName());
        session.setAttribute(ExtensionConstant.DEPT_CODE, context.getDeptCode());
        session.setAttribute(ExtensionConstant.DEPT_NAME, context.getDeptName());
        session.setAttribute(ExtensionConstant.ONE_LEVEL_DEPT, context.getOneLevelDept());
        session.setAttribute(ExtensionConstant.TWO_LEVEL_DEPT, context.getTwoLevelDept());
        session.setAttribute(ExtensionConstant.THREE_LEVEL_DEPT, context.getThreeLevelDept());
        session.setAttribute(ExtensionConstant.FOUR_LEVEL_DEPT, context.getFourLevelDept());
        session.setAttribute(ExtensionConstant.FIVE_LEVEL_DEPT, context.getFiveLevelDept());
        session.setAttribute(ExtensionConstant.ALL_LEVAL_UNNIT_CODES, context.getlevelUnitcodes());
        session.setAttribute(ExtensionConstant.ALL_LEVAL_UNNIT_NAMES, context.getlevelUnitNames());
        session.setAttribute(ExtensionConstant.MAIN_POSITION_CODE, context.getMainPostionCode());
        session.setAttribute(ExtensionConstant.DATA_TYPE, context.getDataType());
        session.setAttribute(ExtensionConstant.BUSINESS_TYPE, context.getBusinessType());
    }
}
