/*
 * Implements quick-login PIN registration and checking for app users, plus push alias binding. A
 * PIN is stored as the SHA-256 hex of the PIN followed by a per-record salt. register creates or
 * resets the record for a user name and IMEI pair, and checkUsernameAndPin recomputes the hash
 * with the stored salt to compare. Every public method runs in a transaction that rolls back on
 * any Exception.
 */
package com.elteto.lcp.app.service.impl;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.app.dto.AppUser;
import com.elteto.lcp.app.mapper.AppUserMapper;
import com.elteto.lcp.app.service.IAppUserService;
import com.elteto.lcp.app.service.IGtPushService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.zennomex.hap.core.IRequest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * AppUserServiceImpl
 * APP应用用户Service
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class AppUserServiceImpl extends ExtensionBaseServiceImpl<AppUser> implements IAppUserService {

    @Autowired
    private AppUserMapper appUserMapper;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private IGtPushService gtPushService;

    /**
     * Defaults to an empty string when the property is absent, in which case bindAlias throws
     * before contacting the push service.
     */
    @Value("${uni.push.app.id:}")
    private String uniPushAppId;

    /**
     * 新增APP应用用户
     *
     * @param requestContext
     * @param appUser        APP应用用户信息
     */
    @Override
    public void register(IRequest requestContext, AppUser appUser) throws Exception {
        // The user name always comes from the request context, overriding any name the client
        // sent, and it must be non-blank.
        appUser.setUserName(requestContext.getUserName());
        if (StrUtil.isBlank(appUser.getUserName())) {
            throw new Exception("用户名获取为空！");
        }
        if (StrUtil.isBlank(appUser.getPin())) {
            throw new Exception("登录码不能为空！");
        }
        if (StrUtil.isBlank(appUser.getImei())) {
            throw new Exception("IMEI码不能为空！");
        }
        //查询以往是否注册过，如果注册过则重置登录码，否则新增一条记录
        AppUser temp = new AppUser();
        temp.setUserName(appUser.getUserName());
        temp.setImei(appUser.getImei());
        // Looks up the record for this exact user name and IMEI pair. The same user on another
        // device gets a separate record.
        temp = appUserMapper.selectOne(temp);
        //如果查询到不存在，则随机生成一组salt值新增快捷登录码密码
        if (temp == null) {
            String salt = RandomUtil.randomString(20);
            appUser.setSalt(salt);
            // Example: PIN 1234 with salt s is hashed as sha256Hex of 1234s, giving 64 hex
            // characters.
            String pinEncrypted = DigestUtils.sha256Hex(appUser.getPin() + salt);
            appUser.setPinEncrypted(pinEncrypted);
            appUser.setId(primaryKeyService.generateSnowId());
            self().insert(requestContext, appUser);
        } else {
            //如果查询到有了，则取上一次的salt值，重置快捷登录码密码
            String pinEncrypted = DigestUtils.sha256Hex(appUser.getPin() + temp.getSalt());
            temp.setPinEncrypted(pinEncrypted);
            self().updateByPrimaryKey(requestContext, temp);
        }
    }

    @Override
    public List<AppUser> queryRegisteredByImei(String imei) {
        return appUserMapper.queryRegisteredByImei(imei);
    }

    @Override
    public boolean checkUsernameAndPin(String userName, String pin, String imei) throws Exception {
        if (StrUtil.isBlank(userName) || StrUtil.isBlank(pin) || StrUtil.isBlank(imei)) {
            throw new Exception("参数不能为空！");
        }
        AppUser temp = new AppUser();
        temp.setUserName(userName);
        temp.setImei(imei);
        temp = appUserMapper.selectOne(temp);
        // An unregistered pair throws instead of returning false, so callers can tell a missing
        // registration apart from a wrong PIN.
        if (temp == null) {
            throw new Exception("用户未在当前设备注册快捷登录码！");
        }
        String pinEncrypted = DigestUtils.sha256Hex(pin + temp.getSalt());
        return pinEncrypted.equals(temp.getPinEncrypted());
    }

    @Override
    public void bindAlias(HttpServletRequest request, AppUser appUser) throws Exception {
        if (StrUtil.isBlank(uniPushAppId)) {
            throw new Exception("系统未配置消息推送应用的AppId！");
        }
        if (StrUtil.isBlank(appUser.getClientId())) {
            throw new Exception("CID不能为空！");
        }
        if (StrUtil.isBlank(appUser.getUserName())) {
            throw new Exception("用户名不能为空！");
        }
        // Passes the configured app id, the client's CID and the user name, which serves as the
        // alias.
        gtPushService.bindAlias(uniPushAppId, appUser.getClientId(), appUser.getUserName());
    }
}
