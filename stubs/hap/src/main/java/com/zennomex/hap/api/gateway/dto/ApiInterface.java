/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.dto;

import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * An interface of a gateway server: its path segment, the outside url it forwards to, how (request method, content type), whether calls are recorded in detail and replies wrapped, and the RabbitMQ routing it is also sent on.
 */
@ExtensionAttribute(disable = true)
@Table(name = "sys_api_interface")
public class ApiInterface extends BaseDTO {

    @Id
    private Long interfaceId;
    private Long serverId;
    @Transient
    private String serverCode;
    private String code;
    private String name;
    private String interfaceUrl;
    private String mappingUrl;
    private String enableFlag;
    private String mappingClass;
    private String requestMethod;
    private String requestHead;
    private String invokeRecordDetails;
    private String wrapResponse;
    private String mqMsgKey;
    private String mqRoutingKey;

    public Long getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Long interfaceId) {
        this.interfaceId = interfaceId;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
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

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public void setInterfaceUrl(String interfaceUrl) {
        this.interfaceUrl = interfaceUrl;
    }

    public String getMappingUrl() {
        return mappingUrl;
    }

    public void setMappingUrl(String mappingUrl) {
        this.mappingUrl = mappingUrl;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getMappingClass() {
        return mappingClass;
    }

    public void setMappingClass(String mappingClass) {
        this.mappingClass = mappingClass;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestHead() {
        return requestHead;
    }

    public void setRequestHead(String requestHead) {
        this.requestHead = requestHead;
    }

    public String getInvokeRecordDetails() {
        return invokeRecordDetails;
    }

    public void setInvokeRecordDetails(String invokeRecordDetails) {
        this.invokeRecordDetails = invokeRecordDetails;
    }

    public String getWrapResponse() {
        return wrapResponse;
    }

    public void setWrapResponse(String wrapResponse) {
        this.wrapResponse = wrapResponse;
    }

    public String getMqMsgKey() {
        return mqMsgKey;
    }

    public void setMqMsgKey(String mqMsgKey) {
        this.mqMsgKey = mqMsgKey;
    }

    public String getMqRoutingKey() {
        return mqRoutingKey;
    }

    public void setMqRoutingKey(String mqRoutingKey) {
        this.mqRoutingKey = mqRoutingKey;
    }
}
