/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.mapper;

import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.mybatis.common.Mapper;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface UserMapper extends Mapper<User> {

    /**
     * The user with this WeChat openId and/or phone (a null argument is not a condition).
     */
    @Select("<script>SELECT * FROM sys_user <where><if test='openId != null'>open_id = #{openId}</if>"
            + "<if test='phone != null'> AND phone = #{phone}</if></where> LIMIT 1</script>")
    User selectByOpenIdAndPhone(@Param("openId") String openId, @Param("phone") String phone);
}
