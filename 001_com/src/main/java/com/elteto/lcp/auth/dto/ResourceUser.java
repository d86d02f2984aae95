/*
 * Persistent record for table lcp_resource_user: one row links one authority resource to one
 * account. It stores the resource's id, name, code, type and group code along with the account's
 * id and name. groupCode is the only field marked NotEmpty. resourceCode and userName carry
 * ExtensionNotEmpty aliases that match export header titles. checked and employeeName are
 * transient, so they are carried in memory for requests and responses but not stored.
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
 * @Description 权限资源账户
 */
@ExtensionAttribute(disable=true)
@Table(name = "lcp_resource_user")
public class ResourceUser extends BaseDTO {

	
	/**
	 * Constants hold property names; resourceCode, authType, checked and employeeName have none.
	 */
	public static final String FIELD_DATA_RESOURCE_USER_ID = "dataResourceUserId";
	public static final String FIELD_RESOURCE_ID = "resourceId";
	public static final String FIELD_RESOURCE_NAME = "resourceName";
	public static final String FIELD_GROUP_CODE = "groupCode";
	public static final String FIELD_USER_ID = "userId";
	public static final String FIELD_USER_NAME = "userName";

	/**
	 * Both this id and resourceId go to JSON as strings through ToStringSerializer, so long values
	 * keep their precision in browsers.
	 */
	@Id
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataResourceUserId;
	/**
	 * 资源Id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long resourceId;
	/**
	 * 资源名称
	 */
	@Length(max=64)
	private String resourceName;
	
	/**
	 * 资源编码
	 */
	@Length(max=64)
	@ExtensionNotEmpty(alias="权限资源编码")
	private String resourceCode;
	/**
	 * 资源类型
	 */
	@Length(max=32)
	private String authType;
	/**
	 * 资源组编码
	 */
	@NotEmpty
	@Length(max=64)
	private String groupCode;

	/**
	 * Has no serializer annotation, so it stays a JSON number, unlike the two string-serialized
	 * ids above.
	 */
	private Long userId;
	
	/**
	 * Capped at 16 characters, which is tighter than any other string field in the resource DTOs.
	 */
	@Length(max=16)
	@ExtensionNotEmpty(alias="账户名")
	private String userName;
	
	@Transient
	private String checked;
	
	/**
	 * Transient, so it is never saved; it is loaded only in memory for display beside userName.
	 */
	@Transient
	private String employeeName;
	
	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}


	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}



	public void setDataResourceUserId(Long dataResourceUserId){
		this.dataResourceUserId = dataResourceUserId;
	}

	public Long getDataResourceUserId(){
		return dataResourceUserId;
	}

	public void setResourceId(Long resourceId){
		this.resourceId = resourceId;
	}

	public Long getResourceId(){
		return resourceId;
	}

	public void setResourceName(String resourceName){
		this.resourceName = resourceName;
	}

	public String getResourceName(){
		return resourceName;
	}

	public void setGroupCode(String groupCode){
		this.groupCode = groupCode;
	}

	public String getGroupCode(){
		return groupCode;
	}

	public void setUserId(Long userId){
		this.userId = userId;
	}

	public Long getUserId(){
		return userId;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}

	public String getUserName(){
		return userName;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	
	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

}
