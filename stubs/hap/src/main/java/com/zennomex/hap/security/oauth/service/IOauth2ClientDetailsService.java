/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.security.oauth.service;

import com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails;

import java.util.List;

public interface IOauth2ClientDetailsService {

    /** The clients of the restful api. */
    List<Oauth2ClientDetails> selectRestfulClientDetail();
}
