/*
 * Persistent row of table lcp_wfl_custom_title holding a custom title for a process code, with
 * plain accessors and FIELD_ constants naming the three properties.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * DTO for table 自定义标题. <br/>
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_custom_title")
public class WflCustomTitle extends BaseDTO {

	public static final String FIELD_ID = "id";

	public static final String FIELD_PROC_CODE = "procCode";

	public static final String FIELD_TITLE_NAME = "titleName";


	/**
	 * Empty no-argument constructor; all fields start null.
	 */
	public WflCustomTitle() {

	}

	/**
	 * Primary key, written to JSON as a string through ToStringSerializer.
	 */
	@Id
	@JsonSerialize(using = ToStringSerializer.class)
	private Long id;
	/**
	 * Process code is required and up to 100 characters; the title may be null or up to 300.
	 */
	@NotEmpty
	@Length(max = 100)
	private String procCode;
	@Length(max = 300)
	private String titleName;
	
	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setProcCode(String procCode) {
		this.procCode = procCode;
	}

	public String getProcCode() {
		return procCode;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleName() {
		return titleName;
	}
}
