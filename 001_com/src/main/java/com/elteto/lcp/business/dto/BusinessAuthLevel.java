/*
 * Maps one row of the lcp_business_auth_level table, which pairs a business type code with an
 * authorization level string. BaseDTO supplies the shared base fields, and the class annotations
 * turn the base extension on and the attribute extension off. The FIELD_ constants hold the Java
 * property names, so query code can name these columns without literal strings.
 */
package com.elteto.lcp.business.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * 业务类型授权级别实体
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_business_auth_level")
public class BusinessAuthLevel extends BaseDTO {

    public static final String FIELD_ID = "id";

    public static final String FIELD_TYPE_CODE = "typeCode";

    public static final String FIELD_AUTH_LEVEL = "authLevel";

    /**
     * Serialized to JSON as a string through ToStringSerializer, so large Long keys keep every
     * digit in JavaScript clients, whose numbers lose precision above 2^53.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * At most 60 characters, the same limit as BusinessType.typeCode, so any stored type code fits
     * here.
     */
    @Length(max = 60)
    private String typeCode;

    /**
     * Kept as text of up to 20 characters here, while BusinessAuthLevelBO carries authLevel as a
     * Long.
     */
    @Length(max = 20)
    private String authLevel;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public String getAuthLevel() {
        return authLevel;
    }

}
