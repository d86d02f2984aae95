/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.logs.dto;

import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Id;
import javax.persistence.Table;


/**
 * The bodies and stack trace of one logged call (one row per record).
 */
@ExtensionAttribute(disable = true)
@Table(name = "sys_api_invoke_record_details")
public class ApiInvokeRecordDetails extends BaseDTO {

    @Id
    private Long recordDetailsId;
    private Long recordId;
    private String apiRequestBodyParameter;
    private String apiResponseContent;
    private String stacktrace;

    public Long getRecordDetailsId() {
        return recordDetailsId;
    }

    public void setRecordDetailsId(Long recordDetailsId) {
        this.recordDetailsId = recordDetailsId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getApiRequestBodyParameter() {
        return apiRequestBodyParameter;
    }

    public void setApiRequestBodyParameter(String apiRequestBodyParameter) {
        this.apiRequestBodyParameter = apiRequestBodyParameter;
    }

    public String getApiResponseContent() {
        return apiResponseContent;
    }

    public void setApiResponseContent(String apiResponseContent) {
        this.apiResponseContent = apiResponseContent;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    /**
     * The request body as the recorders stored it (same field as {@link #getApiRequestBodyParameter()}).
     */
    @JsonIgnore
    public String getRequestBodyParameter() {
        return apiRequestBodyParameter;
    }
}
