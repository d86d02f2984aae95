/*
 * Maps one row of table lcp_api_service_record, a record of a single API call. It holds the call's
 * URL, HTTP method, request and response bodies, outcome status, elapsed time, description,
 * exception trace, requester and provider hosts, and service class. Each field has a plain getter
 * and setter, and @Length bounds are checked when validation runs. The three date fields are
 * @Transient, so they are not mapped to columns. They bind from request parameters in yyyy-MM-dd
 * HH:mm:ss form, and lastUpdateDate overrides the BaseDTO accessors so those calls read and write
 * this class's own field.
 */
package com.elteto.lcp.restful.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 外部接口调用记录dto
 */
@ExtensionAttribute(disable=true)
@ExtensionBaseEnabled(disable=false)
@Table(name = "lcp_api_service_record")
public class ApiServiceRecord extends BaseDTO {


    //
    // 数据库字段
    // ------------------------------------------------------------------------------
    public static final String FIELD_ID = "id";
    /**
     * These constants hold Java property names, not column names. serviceClass is the one property
     * field here without a matching constant.
     */
    public static final String FIELD_SERVICE_URL = "serviceUrl";
    public static final String FIELD_HTTP_METHOD = "httpMethod";
    public static final String FIELD_REQUEST_JSON = "requestJson";
    public static final String FIELD_RESPONSE_JSON = "responseJson";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_TIME_INTERVAL = "timeInterval";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_EXCEPTION = "exception";
    public static final String FIELD_REQUESTER_HOST = "requesterHost";
    public static final String FIELD_PROVIDER_HOST = "providerHost";

    /**
     * ToStringSerializer writes the Long id as a JSON string. JavaScript clients would otherwise
     * lose precision on ids above 2^53.
     */
    @Id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long id;

    @Length(max = 500)
    private String serviceUrl;

    /**
     * Eight characters is enough for any standard method name; the longest, "OPTIONS", has 7.
     */
    @Length(max = 8)
    private String httpMethod;

    /**
     * The bound 16777215 is 2^24 − 1 characters and is shared by both body fields and the
     * exception trace.
     */
    @Length(max = 16777215)
    private String requestJson;

    @Length(max = 16777215)
    private String responseJson;

    /**
     * success/failed
     */
    @Length(max = 8)
    private String status;

    /**
     * 耗时
     */
    private Long timeInterval;

    @Length(max = 255)
    private String description;

    @Length(max = 16777215)
    private String exception;//异常堆栈

    @Length(max = 100)
    private String requesterHost;

    @Length(max = 100)
    private String providerHost;

    @Length(max = 255)
    private String serviceClass;

    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date lastUpdateDate;

    /**
     * Not a column; it binds from a request parameter using the same pattern as lastUpdateDate.
     */
    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date lastUpdateDateBefore;

    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date lastUpdateDateAfter;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTimeInterval(Long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public Long getTimeInterval() {
        return timeInterval;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getException() {
        return exception;
    }

    public void setRequesterHost(String requesterHost) {
        this.requesterHost = requesterHost;
    }

    public String getRequesterHost() {
        return requesterHost;
    }

    public void setProviderHost(String providerHost) {
        this.providerHost = providerHost;
    }

    public String getProviderHost() {
        return providerHost;
    }

    /**
     * This override returns this class's field rather than the parent's, so anything the parent
     * stores through setLastUpdateDate lands here too.
     */
    @Override
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Date getLastUpdateDateBefore() {
        return lastUpdateDateBefore;
    }

    public void setLastUpdateDateBefore(Date lastUpdateDateBefore) {
        this.lastUpdateDateBefore = lastUpdateDateBefore;
    }

    public Date getLastUpdateDateAfter() {
        return lastUpdateDateAfter;
    }

    public void setLastUpdateDateAfter(Date lastUpdateDateAfter) {
        this.lastUpdateDateAfter = lastUpdateDateAfter;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }
}
