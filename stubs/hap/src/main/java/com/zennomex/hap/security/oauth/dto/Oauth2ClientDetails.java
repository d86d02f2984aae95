/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.security.oauth.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * OAuth2 客户端（borrowed minimal version: the members the project calls）
 */
@Table(name = "sys_oauth_client_details")
@ExtensionAttribute(disable = true)
public class Oauth2ClientDetails extends BaseDTO {

    @Id
    private Long id;
    private String clientId;
    private String clientSecret;
    private String grantTypes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getGrantTypes() {
        return grantTypes;
    }

    public void setGrantTypes(String grantTypes) {
        this.grantTypes = grantTypes;
    }
}
