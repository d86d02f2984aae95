/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.security.oauth.service.impl;

import com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails;
import com.zennomex.hap.security.oauth.mapper.Oauth2ClientDetailsMapper;
import com.zennomex.hap.security.oauth.service.IOauth2ClientDetailsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Passes the mapper's client detail list through unchanged, with no filtering or caching in this
 * service.
 */
@Service
public class Oauth2ClientDetailsServiceImpl implements IOauth2ClientDetailsService {

    @Autowired
    private Oauth2ClientDetailsMapper clientDetailsMapper;

    @Override
    public List<Oauth2ClientDetails> selectRestfulClientDetail() {
        return clientDetailsMapper.selectRestfulClientDetail();
    }
}
