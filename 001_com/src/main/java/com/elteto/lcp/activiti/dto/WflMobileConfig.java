/*
 * Holds one row of table lcp_wfl_mobile_config: for a model and process key, and optionally a
 * node, it records a client type, an app id and a url. Validation requires modelId to be non-null.
 * processKey and url carry @ExtensionNotEmpty markers, and every string field has a length cap.
 * Accessors add no checks.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_mobile_config")
public class WflMobileConfig extends BaseDTO {

    public static final String FIELD_ID = "id";
    public static final String FIELD_MODEL_ID = "modelId";
    public static final String FIELD_PROCESS_KEY = "processKey";
    public static final String FIELD_NODE_ID = "nodeId";
    public static final String FIELD_NODE_NAME = "nodeName";
    public static final String FIELD_CLIENT_TYPE = "clientType";
    public static final String FIELD_APP_ID = "appId";
    public static final String FIELD_URL = "url";

    /**
     * Only the key uses ToStringSerializer. modelId goes to JSON as a plain number.
     */
    @Id
    @JsonSerialize(using=ToStringSerializer.class)
    private Long id;

    @NotNull
    private Long modelId;

    /**
     * The alias means "process code".
     */
    @ExtensionNotEmpty(alias = "流程编码")
    @Length(max = 255)
    private String processKey;

    /**
     * nodeId carries no emptiness marker, unlike processKey and url, so null passes validation.
     */
    @Length(max = 256)
    private String nodeId;

    @Length(max = 64)
    private String nodeName;

    /**
     * clientType is held to 10 characters and appId to 20, the tightest caps here. A 21-character
     * app id fails validation.
     */
    @Length(max = 10)
    private String clientType;

    @Length(max = 20)
    private String appId;

    /**
     * The alias means "address". The value may be up to 255 characters.
     */
    @ExtensionNotEmpty(alias = "地址")
    @Length(max = 255)
    private String url;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
