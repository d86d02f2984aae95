/*
 * Persistent record for table lcp_authority_resource: one authority resource with its group code,
 * type, code, display name and SQL text. Bean Validation rules limit lengths, and name and SQL
 * must not be empty. Each field that the export sheet uses also carries an ExtensionNotEmpty
 * alias, and those aliases are exactly the export header titles. The checked flag is transient, so
 * it is not mapped to a column.
 */
package com.elteto.lcp.auth.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * @Description 权限资源定义dto
 */
@ExtensionAttribute(disable=true)
@Table(name = "lcp_authority_resource")
public class AuthorityResource extends BaseDTO {

	/**
	 * These constants hold Java property names, not column names; authType has none.
	 */
	public static final String FIELD_AUTHORITY_RESOURCE_ID = "authorityResourceId";
	public static final String FIELD_AUTHORITY_RESOURCE_CODE = "authorityResourceCode";
	public static final String FIELD_GROUP_CODE = "groupCode";
	public static final String FIELD_AUTHORITY_RESOURCE_NAME = "authorityResourceName";
	/**
	 * Its length is capped at 1024, far above the 64 allowed for the other strings, since it holds
	 * a whole SQL fragment.
	 */
	public static final String FIELD_AUTHORITY_RESOURCE_SQL = "authorityResourceSql";
	/**
	 * 资源Id
	 */
	@Id
	@JsonSerialize(using = ToStringSerializer.class)
	private Long authorityResourceId;
	/**
	 * 资源类组编码
	 */
	@Length(max=64)
	@ExtensionNotEmpty(alias="权限资源组编码")
	private String groupCode;
	/**
	 * 资源类型
	 */
	@Length(max=32)
	@ExtensionNotEmpty(alias="权限资源类型")
	private String authType;
	/**
	 * 资源编码
	 */
	@Length(max=64)
	@ExtensionNotEmpty(alias="权限资源编码")
	private String authorityResourceCode;
	/**
	 * 资源标题
	 */
	@NotEmpty
	@Length(max=64)
	@ExtensionNotEmpty(alias="权限资源名称")
	private String authorityResourceName;
	
	/**
	 * sql
	 */
	@NotEmpty
	@Length(max=1024)
	@ExtensionNotEmpty(alias="权限资源sql")
	private String authorityResourceSql;
	
	/**
	 * Marked transient, so it lives only in memory and is never persisted; it is a String, not a
	 * boolean.
	 */
	@Transient
	private String checked;
	
	
	
	public String getAuthType() {
		return authType;
	}
	
	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setAuthorityResourceId(Long authorityResourceId){
		this.authorityResourceId = authorityResourceId;
	}

	public Long getAuthorityResourceId(){
		return authorityResourceId;
	}

	public void setAuthorityResourceCode(String authorityResourceCode){
		this.authorityResourceCode = authorityResourceCode;
	}

	public String getAuthorityResourceCode(){
		return authorityResourceCode;
	}

	public void setAuthorityResourceName(String authorityResourceName){
		this.authorityResourceName = authorityResourceName;
	}

	public String getAuthorityResourceName(){
		return authorityResourceName;
	}
	public void setAuthorityResourceSql(String authorityResourceSql){
		this.authorityResourceSql = authorityResourceSql;
	}

	public String getAuthorityResourceSql(){
		return authorityResourceSql;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	
	
}
