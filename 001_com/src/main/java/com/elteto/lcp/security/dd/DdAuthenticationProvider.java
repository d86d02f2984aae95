/*
 * Resolves a DingTalk login to a local account for DdAuthenticationToken requests. retrieveUser
 * reads the code and its type from the token. A qr code is exchanged, using the app id and secret,
 * for a union id, and the union id is then mapped to a user id. Any other code goes straight to
 * the user-info call, which returns the user id. In both paths the user id serves as the employee
 * code passed to the injected UserDetailsService.
 */
package com.elteto.lcp.security.dd;

import cn.hutool.core.util.StrUtil;

import com.dingtalk.api.request.OapiSnsGetuserinfoBycodeRequest;
import com.dingtalk.api.request.OapiUserGetUseridByUnionidRequest;
import com.dingtalk.api.request.OapiUserGetuserinfoRequest;
import com.dingtalk.api.response.OapiSnsGetuserinfoBycodeResponse;
import com.dingtalk.api.response.OapiUserGetUseridByUnionidResponse;
import com.dingtalk.api.response.OapiUserGetuserinfoResponse;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.security.DefaultAuthenticationProvider;
import com.elteto.lcp.security.DefaultAuthenticationToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * <p>钉钉验证的Provider</p>
 */
public class DdAuthenticationProvider extends DefaultAuthenticationProvider {

    /**
     * Set through setUserDetailsService; if it is never set, the resulting null pointer is caught
     * and rethrown as an internal authentication error.
     */
    private UserDetailsService userDetailsService;

    private final Logger logger = LoggerFactory.getLogger(DdAuthenticationProvider.class);

    public static final String USER_NOT_FOUND = "不存在的钉钉用户";

    @Autowired
    private IDingDingService dingDingService;

    /**
     * Defaults to empty; it is used only for the qr code exchange.
     */
    @Value("${dingtalk.auth.app.id:}")
    private String authAppId;

    @Value("${dingtalk.auth.app.secret:}")
    private String authAppSecret;

    @Override
    protected final UserDetails retrieveUser(Authentication authentication) {
        UserDetails loadedUser;

        try {
            String authCodeType = ((DefaultAuthenticationToken) authentication).getAuthCodeType();
            // A null auth code throws here, and the catch below wraps that as an internal
            // authentication error.
            String authCode = ((DefaultAuthenticationToken) authentication).getAuthCode().toString();

            // Only the type qr, in any case, takes the scan path; a null or other type falls
            // through to the plain branch.
            if (StrUtil.isNotBlank(authCodeType) && "qr".equalsIgnoreCase(authCodeType)) {
                OapiSnsGetuserinfoBycodeRequest byCodeRequest = new OapiSnsGetuserinfoBycodeRequest();
                byCodeRequest.setTmpAuthCode(authCode);
                OapiSnsGetuserinfoBycodeResponse byCodeResponse = dingDingService.execute("https://oapi.dingtalk.com/sns/getuserinfo_bycode", byCodeRequest, authAppId, authAppSecret);
                if (!byCodeResponse.isSuccess()) {
                    // DingTalk's own error message becomes the failure message.
                    throw new UsernameNotFoundException(byCodeResponse.getErrmsg());
                }
                OapiUserGetUseridByUnionidRequest unionRequest = new OapiUserGetUseridByUnionidRequest();
                unionRequest.setUnionid(byCodeResponse.getUserInfo().getUnionid());
                unionRequest.setHttpMethod("GET");
                // This call is made without the app id and secret, unlike the exchange above.
                OapiUserGetUseridByUnionidResponse unionResponse = dingDingService.execute("https://oapi.dingtalk.com/user/getUseridByUnionid", unionRequest);
                if (!unionResponse.isSuccess()) {
                    throw new UsernameNotFoundException(USER_NOT_FOUND);
                }
                String employeeCode = unionResponse.getUserid();
                logger.info("钉钉扫码验证登录，员工编码是:{}", employeeCode);
                if (StrUtil.isBlank(employeeCode)) {
                    throw new UsernameNotFoundException(USER_NOT_FOUND);
                } else {
                    loadedUser = userDetailsService.loadUserByUsername(employeeCode);
                }
            } else {
                OapiUserGetuserinfoRequest oapiRequest = new OapiUserGetuserinfoRequest();
                oapiRequest.setCode(authCode);
                // In this branch, a blank user id is the only thing that marks the login as
                // failed.
                OapiUserGetuserinfoResponse oapiResponse = dingDingService.execute("https://oapi.dingtalk.com/user/getuserinfo", oapiRequest);
                String employeeCode = oapiResponse.getUserid();
                logger.info("钉钉验证登录，员工编码是:{}", employeeCode);
                if (StrUtil.isBlank(employeeCode)) {
                    throw new UsernameNotFoundException(USER_NOT_FOUND);
                } else {
                    loadedUser = userDetailsService.loadUserByUsername(employeeCode);
                }
            }
        } catch (UsernameNotFoundException notFound) {
            throw notFound;
        } catch (Exception repositoryProblem) {
            throw new InternalAuthenticationServiceException(repositoryProblem.getMessage(), repositoryProblem);
        }

        // Guards the UserDetailsService contract, which calls for an exception rather than null
        // when a user is unknown.
        if (loadedUser == null) {
            throw new InternalAuthenticationServiceException("UserDetailsService returned null, which is an interface contract violation");
        } else {
            return loadedUser;
        }
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Limits this provider to DdAuthenticationToken and its subclasses; other
        // DefaultAuthenticationToken types are not handled here.
        return DdAuthenticationToken.class.isAssignableFrom(authentication);
    }

    @Override
    public UserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    @Override
    public void setUserDetailsService(UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }
}
