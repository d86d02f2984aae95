/*
 * Holds one row of table lcp_wfl_next_node_person: a typed value attached to a prcId, along with a
 * creating org id and a one-character delete flag. Unlike the entity classes next to it, this one
 * is annotated with @ExtensionAttribute only and not @ExtensionBaseEnabled. Accessors add no
 * checks.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@ExtensionAttribute(disable = true)
@Table(name = "lcp_wfl_next_node_person")
public class WflNextNodePerson extends BaseDTO {

    public static final String FIELD_WFL_NEXT_NODE_PERSON_ID = "wflNextNodePersonId";
    public static final String FIELD_PRC_ID = "prcId";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_CREATED_ORG = "createdOrg";
    public static final String FIELD_IS_DELETE = "isDelete";

    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long wflNextNodePersonId;

    private Long prcId;

    @NotEmpty
    @Length(max = 64)
    private String type;

    /**
     * Allows up to 65535 characters, far above the 64 allowed for type.
     */
    @Length(max = 65535)
    private String value;

    /**
     * prcId and createdOrg are plain Longs, so unlike the key they go to JSON as numbers.
     */
    private Long createdOrg;

    @Length(max = 1)
    private String isDelete;

    public void setWflNextNodePersonId(Long wflNextNodePersonId) {
        this.wflNextNodePersonId = wflNextNodePersonId;
    }

    public Long getWflNextNodePersonId() {
        return wflNextNodePersonId;
    }

    public void setPrcId(Long prcId) {
        this.prcId = prcId;
    }

    public Long getPrcId() {
        return prcId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setCreatedOrg(Long createdOrg) {
        this.createdOrg = createdOrg;
    }

    public Long getCreatedOrg() {
        return createdOrg;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsDelete() {
        return isDelete;
    }

}
