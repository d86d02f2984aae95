/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.mapper;

import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserMapper extends Mapper<User> {

    /** The user with this open id, or with this phone when the open id is null. */
    User selectByOpenIdAndPhone(@Param("openId") String openId, @Param("phone") String phone);

    List<User> selectUserNameByEmployeeCode(String employeeCode);

    /** The user with the employee's name. */
    User selectByUserName(String userName);

    /** Outside users (accounts with no employee record) matching the user name. */
    List<User> selectOutUserByCon(User user);

    /** Counts the functions at this resource URL that the user's roles may use. */
    int countUserResource(@Param("userName") String userName, @Param("resourceUrl") String resourceUrl);
}
