/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.dto;

import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.List;

/**
 * A published server of the gateway: its path segment under the mapping prefix, the outside system behind it (domain url, service type REST/SOAP/RABBIT_MQ), its auth and signing settings. {@code apiInterface} is the one interface matched by a call, {@code apiInterfaces} all of them on import and submit.
 */
@ExtensionAttribute(disable = true)
@Table(name = "sys_api_server")
public class ApiServer extends BaseDTO {

    @Id
    private Long serverId;
    private String code;
    private String name;
    private String serviceType;
    private String mappingPrefix;
    private String mappingUrl;
    private String domainUrl;
    private String enableFlag;
    private String authType;
    private String grantType;
    private String username;
    private String password;
    private String clientId;
    private String clientSecret;
    private String accessTokenUrl;
    private String digester;
    private String digesterKey;
    private String digesterType;
    @Transient
    private ApiInterface apiInterface;
    @Transient
    private List<ApiInterface> apiInterfaces;

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getMappingPrefix() {
        return mappingPrefix;
    }

    public void setMappingPrefix(String mappingPrefix) {
        this.mappingPrefix = mappingPrefix;
    }

    public String getMappingUrl() {
        return mappingUrl;
    }

    public void setMappingUrl(String mappingUrl) {
        this.mappingUrl = mappingUrl;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getAccessTokenUrl() {
        return accessTokenUrl;
    }

    public void setAccessTokenUrl(String accessTokenUrl) {
        this.accessTokenUrl = accessTokenUrl;
    }

    public String getDigester() {
        return digester;
    }

    public void setDigester(String digester) {
        this.digester = digester;
    }

    public String getDigesterKey() {
        return digesterKey;
    }

    public void setDigesterKey(String digesterKey) {
        this.digesterKey = digesterKey;
    }

    public String getDigesterType() {
        return digesterType;
    }

    public void setDigesterType(String digesterType) {
        this.digesterType = digesterType;
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }

    public void setApiInterface(ApiInterface apiInterface) {
        this.apiInterface = apiInterface;
    }

    public List<ApiInterface> getApiInterfaces() {
        return apiInterfaces;
    }

    public void setApiInterfaces(List<ApiInterface> apiInterfaces) {
        this.apiInterfaces = apiInterfaces;
    }
}
