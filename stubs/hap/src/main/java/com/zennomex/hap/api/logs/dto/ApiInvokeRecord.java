/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.logs.dto;

import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.Date;

/**
 * One logged call of the gateway; the bodies and the stack trace are in {@link ApiInvokeRecordDetails}.
 */
@ExtensionAttribute(disable = true)
@Table(name = "sys_api_invoke_record")
public class ApiInvokeRecord extends BaseDTO {

    @Id
    private Long recordId;
    private String invokeId;
    private String apiUrl;
    private Date requestTime;
    private String requestMethod;
    private String serverCode;
    private String serverName;
    private String interfaceType;
    private String requestUrl;
    private String clientId;
    private Long responseTime;
    private String responseStatus;
    private String ip;
    private String userAgent;
    private String referer;
    private Long apiResponseTime;

    @Transient
    private ApiInvokeRecordDetails apiInvokeRecordDetails = new ApiInvokeRecordDetails();

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(String invokeId) {
        this.invokeId = invokeId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Long responseTime) {
        this.responseTime = responseTime;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public Long getApiResponseTime() {
        return apiResponseTime;
    }

    public void setApiResponseTime(Long apiResponseTime) {
        this.apiResponseTime = apiResponseTime;
    }

    public ApiInvokeRecordDetails getApiInvokeRecordDetails() {
        return apiInvokeRecordDetails;
    }

    public void setApiInvokeRecordDetails(ApiInvokeRecordDetails apiInvokeRecordDetails) {
        this.apiInvokeRecordDetails = apiInvokeRecordDetails;
    }
}
