/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.security.oauth.dto;

import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * An OAuth2 client allowed to call the app; {@code restfulFlag} Y marks the clients of the restful api.
 */
@ExtensionAttribute(disable = true)
@Table(name = "sys_oauth_client_details")
public class Oauth2ClientDetails extends BaseDTO {

    @Id
    private Long id;
    private String clientId;
    private String clientSecret;
    private String restfulFlag;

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

    public String getRestfulFlag() {
        return restfulFlag;
    }

    public void setRestfulFlag(String restfulFlag) {
        this.restfulFlag = restfulFlag;
    }
}
