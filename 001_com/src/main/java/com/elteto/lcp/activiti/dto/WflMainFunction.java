/*
 * Holds one row of table lcp_wfl_main_function, assigning a main function code and name to a node
 * of a model. Validation requires modelId to be non-null. nodeId and mainFunctionCode carry
 * @ExtensionNotEmpty markers. flowKey is @Transient, so it is carried on the object and in JSON
 * only and is never stored in this table. Accessors store and return values without checks.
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
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_main_function")
public class WflMainFunction extends BaseDTO {

    public static final String FIELD_MAIN_FUNCTION_ID = "mainFunctionId";
    public static final String FIELD_MODEL_ID = "modelId";
    public static final String FIELD_NODE_ID = "nodeId";
    public static final String FIELD_NODE_NAME = "nodeName";
    public static final String FIELD_MAIN_FUNCTION_CODE = "mainFunctionCode";
    public static final String FIELD_MAIN_FUNCTION_NAME = "mainFunctionName";

    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long mainFunctionId;

    @NotNull
    @JsonSerialize(using = ToStringSerializer.class)
    private Long modelId;

    /**
     * The alias means "node ID". The value may be up to 256 characters, wider than the 64 allowed
     * for nodeName.
     */
    @ExtensionNotEmpty(alias = "节点ID")
    @Length(max = 256)
    private String nodeId;

    @Length(max = 64)
    private String nodeName;

    /**
     * Capped at 32 characters, so a 40-character code fails validation here even though
     * WflFuctionDept.fuctionCode allows 64. The alias means "main function code".
     */
    @ExtensionNotEmpty(alias = "职能主担编码")
    @Length(max = 32)
    private String mainFunctionCode;

    @Length(max = 64)
    private String mainFunctionName;
    
    @Transient
    @ExtensionNotEmpty(alias = "流程编码")
    private String flowKey;

    public void setMainFunctionId(Long mainFunctionId) {
        this.mainFunctionId = mainFunctionId;
    }

    public Long getMainFunctionId() {
        return mainFunctionId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getModelId() {
        return modelId;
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

    public void setMainFunctionCode(String mainFunctionCode) {
        this.mainFunctionCode = mainFunctionCode;
    }

    public String getMainFunctionCode() {
        return mainFunctionCode;
    }

    public void setMainFunctionName(String mainFunctionName) {
        this.mainFunctionName = mainFunctionName;
    }

    public String getMainFunctionName() {
        return mainFunctionName;
    }

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}
}
