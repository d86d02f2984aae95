/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.security.oauth.service.impl;

import com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails;
import com.zennomex.hap.security.oauth.service.IOauth2ClientDetailsService;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;
import tk.mybatis.mapper.entity.Example;

@Service
public class Oauth2ClientDetailsServiceImpl extends BaseServiceImpl<Oauth2ClientDetails> implements IOauth2ClientDetailsService {

    @Override
    public List<Oauth2ClientDetails> selectRestfulClientDetail() {
        Example example = new Example(Oauth2ClientDetails.class);
        example.createCriteria().andLike("grantTypes", "%client_credentials%");
        example.orderBy("id");
        return mapper.selectByExample(example);
    }
}
