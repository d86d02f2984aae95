/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.security.oauth.service;

import com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

/**
 * OAuth2 clients (borrowed minimal version: the members the project calls).
 */
public interface IOauth2ClientDetailsService extends IBaseService<Oauth2ClientDetails> {

    /**
     * Clients allowed to call the RESTful API (grant type client_credentials), oldest first.
     */
    List<Oauth2ClientDetails> selectRestfulClientDetail();
}
