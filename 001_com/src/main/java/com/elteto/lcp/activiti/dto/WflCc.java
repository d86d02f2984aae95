/*
 * Persistent row of table lcp_wfl_cc describing one copy-to rule: for a model and a node within
 * it, the copy type, the receiver's code and name and the copy location. It is a plain entity with
 * accessors; Length, NotNull and ExtensionNotEmpty annotations carry the field rules, and FIELD_
 * constants name the properties as strings.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * 抄送基础表. <br/>
 *
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_wfl_cc")
public class WflCc extends BaseDTO {

    /**
     * Property names as strings; flowKey, being transient, has no constant.
     */
    public static final String FIELD_WFL_CC_ID = "wflCcId";
    public static final String FIELD_MODEL_ID = "modelId";
    public static final String FIELD_NODE_ID = "nodeId";
    public static final String FIELD_NODE_NAME = "nodeName";
    public static final String FIELD_CC_TYPE = "ccType";
    public static final String FIELD_CC_RECEIVER_NAME = "ccReceiverName";
    public static final String FIELD_CC_RECEIVER_CODE = "ccReceiverCode";
    public static final String FIELD_CC_LOCATION = "ccLocation";
    public static final String FIELD_CREATED_ORG = "createdOrg";
    public static final String FIELD_IS_DELETE = "isDelete";

    /**
     * No-argument constructor, leaving every field null.
     */
    public WflCc() {
        //default constructor
    }


    /**
     * Primary key, written to JSON as a string through ToStringSerializer.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long wflCcId;
    /**
     * The owning model id is the one property here marked NotNull.
     */
    @NotNull
    private Long modelId;
    /**
     * Node id may be up to 256 characters, four times the 64 allowed for its name.
     */
    @Length(max = 256)
    @ExtensionNotEmpty(alias = "节点ID")
    private String nodeId;
    @Length(max = 64)
    private String nodeName;
    @Length(max = 32)
    @ExtensionNotEmpty(alias = "抄送类型")
    private String ccType;

    //接收者编码
    @Length(max = 64)
    @ExtensionNotEmpty(alias = "接收者编码")
    private String ccReceiverCode;
    //接收者名称
    @Length(max = 64)
    private String ccReceiverName;
    //抄送位置
    @Length(max = 8)
    private String ccLocation;

    /**
     * Creating organization has no length bound.
     */
    private String createdOrg;

    /**
     * Deletion flag held as a one-character string rather than a boolean.
     */
    @Length(max = 1)
    private String isDelete;

    /**
     * Transient: the flow key is not a column of lcp_wfl_cc, yet it carries the same
     * ExtensionNotEmpty marking as the persisted node id, copy type and receiver code.
     */
    @Transient
    @ExtensionNotEmpty(alias = "流程编码")
    private String flowKey;

    public String getCcReceiverCode() {
        return ccReceiverCode;
    }

    public void setCcReceiverCode(String ccReceiverCode) {
        this.ccReceiverCode = ccReceiverCode;
    }

    public String getCcReceiverName() {
        return ccReceiverName;
    }

    public void setCcReceiverName(String ccReceiverName) {
        this.ccReceiverName = ccReceiverName;
    }

    public void setWflCcId(Long wflCcId) {
        this.wflCcId = wflCcId;
    }

    public Long getWflCcId() {
        return wflCcId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }

    public String getCcType() {
        return ccType;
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

    public void setCcLocation(String ccLocation) {
        this.ccLocation = ccLocation;
    }

    public String getCcLocation() {
        return ccLocation;
    }

    public String getCreatedOrg() {
        return createdOrg;
    }

    public void setCreatedOrg(String createdOrg) {
        this.createdOrg = createdOrg;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getFlowKey() {
        return flowKey;
    }

    public void setFlowKey(String flowKey) {
        this.flowKey = flowKey;
    }
}
