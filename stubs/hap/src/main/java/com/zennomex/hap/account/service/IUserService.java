/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service;

import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.exception.UserException;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface IUserService extends IBaseService<User> {

    User selectByUserName(String userName);

    List<User> selectUserNameByEmployeeCode(String employeeCode);

    /** Stores the encoded password of the user with this employee code, or with this user name. */
    void updatePassword(String employeeCode, String userName, String password);

    /** Sets the first-login flag of the user with this employee code (or user name). */
    void updateNotFirstLogin(String employeeCode, String firstLogin);

    /** The signed-in user changes the own password: the old one must match, the new ones agree. */
    void updateOwnerPassword(IRequest request, String oldPassword, String newPassword, String newPasswordAgain) throws UserException;

    /** Refuses an empty new password or two that differ. */
    void validatePassword(IRequest request, String password, String passwordAgain) throws UserException;

    /** Whether the signed-in user's roles may use the function at this resource path. */
    boolean checkUserResource(HttpServletRequest request, String resourcePath);

    /** Puts the user's employee and primary assignment into the session keys the request helpers read. */
    void setUnitToSession(User user, HttpSession session);
}
