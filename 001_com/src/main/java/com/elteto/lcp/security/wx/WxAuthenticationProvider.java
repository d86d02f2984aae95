/*
 * Authenticates WeChat tokens in three steps. The auth code is exchanged through IWxService for an
 * OAuth2 access token, the token's open id is matched to a system User, and that user's employee
 * code is passed to the injected UserDetailsService to load UserDetails. supports limits this
 * provider to WxAuthenticationToken and its subclasses. The UserDetailsService must be set through
 * the setter before any login; if it is missing, the resulting NullPointerException is wrapped as
 * InternalAuthenticationServiceException.
 */
package com.elteto.lcp.security.wx;

import com.elteto.lcp.security.DefaultAuthenticationProvider;
import com.elteto.lcp.security.DefaultAuthenticationToken;
import com.elteto.lcp.weixin.service.IWxService;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.mapper.UserMapper;

import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * @描述 微信鉴权
 */
public class WxAuthenticationProvider extends DefaultAuthenticationProvider {

    ////////////////////////////////////////////////
    // properties
    ////////////////////////////////////////////////

    /**
     * The Logger for this class.
     */
    protected final Logger logger = LoggerFactory.getLogger(WxAuthenticationProvider.class);

    /**
     * The UserDetailsService.
     */
    private UserDetailsService userDetailsService;

    @Autowired
    private IWxService wxService;

    @Autowired
    private UserMapper userMapper;


    ////////////////////////////////////////////////
    // methods
    ////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     * <p>
     * This implementation uses an injected {@link UserDetailsService} to retrieve the user details
     * </p>
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected final UserDetails retrieveUser(Authentication authentication) {
        UserDetails loadedUser;
        try {
            // The token must be a DefaultAuthenticationToken with a non-null auth code; a wrong
            // type or a null code fails here and is reported by the catch below as an internal
            // authentication error.
            String code = ((DefaultAuthenticationToken) authentication).getAuthCode().toString();

            WxMpOAuth2AccessToken wxMpOAuth2AccessToken = wxService.oauth2getAccessToken(code);
            String openId = wxMpOAuth2AccessToken.getOpenId();
            logger.info("微信验证登录，微信账号是:{}", openId);
            User user = userMapper.selectByOpenIdAndPhone(openId,null);
            // If no system user is bound to this open id, the login ends as user-not-found.
            if(user ==null){
                throw new UsernameNotFoundException("不存在的微信账号所对应的系统用户");
            }
            logger.info("微信验证登录，员工编码是:{}", user.getEmployeeCode());

            loadedUser = userDetailsService.loadUserByUsername(user.getEmployeeCode());
        } catch (UsernameNotFoundException notFound) {
            // Not-found is rethrown unchanged so it stays apart from the wrapping below. Every
            // other failure, such as an error in the WeChat call or the mapper, becomes
            // InternalAuthenticationServiceException with the original as its cause.
            throw notFound;
        } catch (Exception repositoryProblem) {
            throw new InternalAuthenticationServiceException(repositoryProblem.getMessage(), repositoryProblem);
        }

        // Guards the UserDetailsService contract: a null result is treated as an internal failure
        // rather than returned.
        if (loadedUser == null) {
            throw new InternalAuthenticationServiceException(
                    "UserDetailsService returned null, which is an interface contract violation");
        }
        return loadedUser;
    }

    @Override
    public boolean supports(Class<?> authentication) {
        return (WxAuthenticationToken.class.isAssignableFrom(authentication));
    }

    ////////////////////////////////////////////////
    // getters/setters
    ////////////////////////////////////////////////
    @Override
    public UserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    @Override
    public void setUserDetailsService(UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }


}
