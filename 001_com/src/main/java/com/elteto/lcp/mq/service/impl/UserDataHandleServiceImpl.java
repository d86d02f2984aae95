/*
 * Syncs local user accounts from portal messages keyed "fsl.portal.user". The user is looked up by
 * employee code, or by user name when no code is given. A missing user is built as a new one
 * marked "add", and a single match is marked "update". Email, phone, status and openId from the
 * message are then applied. The option type decides the final action: ADD_UPDATE saves the user
 * through batchUpdate, updatePassword sets a new password, and any other type does nothing
 * further.
 */
package com.elteto.lcp.mq.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.mq.service.MqHandleService;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.account.service.IUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserDataHandleServiceImpl implements MqHandleService {

    @Autowired
    IUserService iuserService;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Override
    public boolean handleMqData(RabbitMqVo message) {
        String key = message.getKey();
        // Both the key and the source system must match; a null key or a null source system throws
        // a NullPointerException.
        if (key.equals("fsl.portal.user") && message.getSourceSystem().equals("portal")) {
            handleUsers(message);
        }
        // Returns true whether or not the message matched; failures surface only as exceptions.
        return true;
    }

    private void handleUsers(RabbitMqVo message) {
        // The expected payload is {"data": {user fields}}, as built by the producer's wrapping
        // send.
        Map<String,Object> map = (Map<String,Object>) message.getData();
        Map<String,Object> user = (Map<String,Object>)map.get("data");
        user.get("userId");
        // A missing userName becomes "" so that toString below cannot fail.
        Object userName=user.getOrDefault("userName","");
        Object email=user.get("email");
        Object phone=user.get("phone");
        Object status=user.get("status");
        Object employeeCode=user.get("employeeCode");
        Object passwordEncrypted=user.get("passwordEncrypted");
        Object openId=user.get("openId");
        // The user is looked up by the message's employee code; one without it by the user name.
        List<User> userList=employeeCode==null?CollUtil.removeNull(CollUtil.newArrayList(userMapper.selectByUserName(userName.toString())))
                :userMapper.selectUserNameByEmployeeCode(String.valueOf(employeeCode));
        User userExist;
        //未查询到用户则新建
        if(CollUtil.isEmpty(userList)){
            // A new user gets a snowflake id, the message's user name, and the employee code and
            // encrypted password when present.
            userExist = new User();
            userExist.setUserId(primaryKeyService.generateSnowId());
            userExist.setUserName(userName.toString());
            if(employeeCode!=null){
               userExist.setEmployeeCode(employeeCode.toString());
            }
            if(passwordEncrypted!=null){
                userExist.setPasswordEncrypted(passwordEncrypted.toString());
            }
            userExist.set__status("add");
        }else{
            // More than one match throws instead of picking one.
            if(userList.size()>1){
                throw new RuntimeException("查询到多个用户数据");
            }
            userExist=userList.get(0);
            userExist.set__status("update");
        }
        // Email, phone and status are overwritten only when present.
        if(email!=null){
            userExist.setEmail(email.toString());
        }
        if(phone!=null) {
            userExist.setPhone(phone.toString());
        }
        if(status!=null) {
            userExist.setStatus(status.toString());
        }
        // openId is set every time, so a message without it clears the value held on the user.
        userExist.setOpenId( openId==null?null:openId.toString());
        // Service calls below use a request created for "admin".
        IExtensionRequest request = ExtensionRequestHelper.createExtensionServiceRequest("admin");
        // The fields set above are saved only in this branch; updatePassword changes the password
        // alone.
        if("ADD_UPDATE".equals(message.getOptionType())){
            List<User> users=new ArrayList<>();
            users.add(userExist);
            iuserService.batchUpdate(request,users);
        }else if("updatePassword".equals(message.getOptionType())){
            // The new password is read from attribute10; when it is absent, nothing is changed.
            Object password=user.get("attribute10");
            if(password!=null){
                iuserService.updatePassword(userExist.getUserName(),userExist.getUserName(),password.toString());
                // After a password change, updateNotFirstLogin is called with "N" for the same
                // user.
                iuserService.updateNotFirstLogin(userExist.getUserName(),"N");
            }
        }
    }
}
