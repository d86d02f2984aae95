/*
 * Extends IRequest with a user's organisation context. This covers the employee name; unit, org,
 * parent-org and dept codes and names; code lists gathered from all active assignments; five
 * department levels; the level-unit chain; the main position code; the data type; and the business
 * type. Because it is also Serializable, an instance can be written with Java serialization
 * together with its fields.
 */
package com.elteto.lcp.common.core;

import com.zennomex.hap.core.IRequest;

import java.io.Serializable;
import java.util.List;

public interface IExtensionRequest extends IRequest, Serializable {

	void setEmployeeName(String employeeName);

	String getEmployeeName();

	void setUnitName(String unitName);

	String getUnitName();

	void setUnitCode(String unitCode);

	String getUnitCode();

	void setDeptCode(String deptCode);

	String getDeptCode();

	void setDeptName(String deptName);

	String getDeptName();

	void setParentOrgCode(String parentOrgCode);

	String getParentOrgCode();

	void setParentOrgName(String parentOrgName);

	String getParentOrgName();

	void setOrgCode(String orgCode);

	String getOrgCode();

	void setOrgName(String orgName);

	String getOrgName();

	void setPositionDeptCodeList(List<String> positionDeptCodeList);

	List<String> getPositionDeptCodeList();

	List<String> getPositionParentDeptCodeList();

	void setPositionParentDeptCodeList(List<String> positionParentDeptCodeList);

	void setDeptCodeList(List<String> deptCodeList);

	List<String> getDeptCodeList();

	void setUnitCodeList(List<String> unitCodeList);

	List<String> getUnitCodeList();

	void setMainPostionCode(String positionCode);

	String getMainPostionCode();
	
	String getlevelUnitNames();
	
	void setlevelUnitNames(String levelUnitNames);
	
	/**
	 * Holds the dash-joined chain of the unit code and its non-blank level units, as built by
	 * ExtensionRequestHelper, for example U1-D1-D3.
	 */
	String getlevelUnitcodes();
	
	void setlevelUnitcodes(String levelUnitCodes);

	IRequest getIRequest();

	/**
	 * Despite its name, this overload takes a request; in ServiceExtensionRequest it replaces the
	 * wrapped IRequest.
	 */
	void getIRequest(IRequest irequest);
	
	void setOneLevelDept(String oneLevelDept);
	
	String getOneLevelDept();
	
	void setTwoLevelDept(String twoLevelDept);
	
	String getTwoLevelDept();
	
	void setThreeLevelDept(String threeLevelDept);
	
	String getThreeLevelDept();
	
	void setFourLevelDept(String fourLevelDept);
	
	String getFourLevelDept();
	
	void setFiveLevelDept(String fiveLevelDept);
	
	String getFiveLevelDept();
	
	void setDataType(String dataType);
	
	String getDataType();
	
	void setBusinessType(String businessType);
	
	String getBusinessType();
}
