/*
 * Record of one outbound service call: its URL, HTTP method, request and response JSON, outcome
 * status, description, exception text and request class. It is stored in lcp_dd_service_record
 * through DdServiceRecordMapper. Three transient dates are not columns; they carry update-time
 * filters (equal, at or after, at or before) on a record used as a query example.
 */
package com.elteto.lcp.dingding.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.Condition;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.springframework.format.annotation.DateTimeFormat;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dd_service_record")
public class DdServiceRecord extends BaseDTO
{
    /**
     * Names of the stored properties; requestClass and the three date filters have no constant.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_SERVICE_URL = "serviceUrl";
    public static final String FIELD_HTTP_METHOD = "httpMethod";
    public static final String FIELD_REQUEST_JSON = "requestJson";
    public static final String FIELD_RESPONSE_JSON = "responseJson";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_EXCEPTION = "exception";

    /**
     * The two values expected in status, which holds at most 8 characters: success has 7 and
     * failed has 6, so both fit.
     */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";

    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Marked for a LIKE comparison, so a record used as a condition can match part of a URL
     * instead of the whole string.
     */
    @Length(max = 500)
    @Condition(operator = "LIKE")
    private String serviceUrl;

    /**
     * Eight characters cover the standard HTTP method names; the longest, OPTIONS and CONNECT,
     * have seven.
     */
    @Length(max = 8)
    private String httpMethod;

    /**
     * Bodies may be up to 65535 characters, and validation flags longer text, so large payloads
     * must be shortened before a record is checked.
     */
    @Length(max = 65535)
    private String requestJson;

    @Length(max = 65535)
    private String responseJson;

    @Length(max = 8)
    private String status;

    @Length(max = 255)
    private String description;

    @Length(max = 65535)
    private String exception;

    /**
     * Stored like the other columns but has no FIELD_ constant.
     */
    @Length(max = 255)
    private String requestClass;

    /**
     * LastUpdateDate EQ
     */
    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date lastUpdateDate;

    /**
     * LastUpdateDate >=
     */
    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date lastUpdateDateAfter;

    /**
     * LastUpdateDate <=
     */
    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date lastUpdateDateBefore;
    
    public void setId(Long id){
         this.id=id;
    }

    public Long getId(){
        return this.id;
    }

    public void setHttpMethod(String httpMethod){
        this.httpMethod=httpMethod;
    }

    public String getHttpMethod(){
        return this.httpMethod;
    }

    public void setRequestJson(String requestJson){
        this.requestJson=requestJson;
    }

    public String getRequestJson(){
        return this.requestJson;
    }

    public void setServiceUrl(String serviceUrl){
        this.serviceUrl=serviceUrl;
    }

    public String getServiceUrl(){
        return this.serviceUrl;
    }

    public void setResponseJson(String responseJson){
        this.responseJson=responseJson;
    }

    public String getResponseJson(){
        return this.responseJson;
    }

    public void setStatus(String status){
        this.status=status;
    }

    public String getStatus(){
        return this.status;
    }

    public void setDescription(String description){
        this.description=description;
    }

    public String getDescription(){
        return this.description;
    }

    public void setException(String exception){
        this.exception=exception;
    }

    public String getException(){
        return this.exception;
    }

    /**
     * Overrides the BaseDTO accessors so they read and write this class's own transient field,
     * which here acts as an exact-match filter.
     */
    @Override
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Lower bound of the update-time filter; with lastUpdateDateBefore it forms a range carried on
     * the record passed to selectRecordList.
     */
    public Date getLastUpdateDateAfter() {
        return lastUpdateDateAfter;
    }

    public void setLastUpdateDateAfter(Date lastUpdateDateAfter) {
        this.lastUpdateDateAfter = lastUpdateDateAfter;
    }

    public String getRequestClass() {
        return requestClass;
    }

    public void setRequestClass(String requestClass) {
        this.requestClass = requestClass;
    }

    public Date getLastUpdateDateBefore() {
        return lastUpdateDateBefore;
    }

    public void setLastUpdateDateBefore(Date lastUpdateDateBefore) {
        this.lastUpdateDateBefore = lastUpdateDateBefore;
    }
}
