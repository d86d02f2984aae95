/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.service;

import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

import javax.servlet.http.HttpSession;

public interface IUserService extends IBaseService<User> {

    User selectByUserName(String userName);

    /** Users linked to the employee. */
    List<User> selectUserNameByEmployeeCode(String employeeCode);

    /** Puts the user's employee and primary assignment into the session keys the request helpers read. */
    void setUnitToSession(User user, HttpSession session);
}
