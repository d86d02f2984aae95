/*
 * Wraps an IRequest and adds organisation fields to it. Every IRequest method is forwarded to the
 * wrapped request, while the extension values live in this object's own fields. Most extension
 * setters also write their value into the wrapped request's attributes under a matching key, so
 * code reading getAttribute or getAttributeMap sees them too. The five level depts, data type,
 * business type and position parent dept list are kept only in fields and never reach the
 * attribute map. The wrapped request must be non-null before any mirroring setter or forwarded
 * method runs, or a NullPointerException results.
 */
package com.elteto.lcp.common.core;

import com.zennomex.hap.core.IRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceExtensionRequest implements IExtensionRequest {

    private static final long serialVersionUID = 7280636202828604167L;

    /**
     * Receives every IRequest call and holds the mirrored attributes. It can be replaced through
     * getIRequest(IRequest).
     */
    private IRequest irequest;

    private String orgCode;

    private String orgName;

    private String parentOrgCode;

    private String parentOrgName;

    private String deptCode;

    private String deptName;

    private String unitCode;

    private String unitName;

    /**
     * Dash-joined chain of the unit code and level units, mirrored under the key levelUnitCodes.
     */
    private String levelUnitCodes;
    
    private String levelUnitNames;

    /**
     * Main position code. Its accessors are named MainPostionCode, and its attribute key is
     * mainPositionCode.
     */
    private String positionCode;

    private List<String> positionDeptCodeList;

    private List<String> positionParentDeptCodeList;

    private List<String> deptCodeList;

    private List<String> unitCodeList;

    private String employeeName;
    
    private String oneLevelDept;
    
    private String twoLevelDept;
    
    private String threeLevelDept;
    
    private String fourLevelDept;
    
    private String fiveLevelDept;
    
    private String dataType;
    
    private String businessType;

    /**
     * Keeps a reference to the given request, so setters write straight into that same object.
     */
    public ServiceExtensionRequest(IRequest irequest) {
        this.irequest = irequest;
    }

    @Override
    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
        // The value is stored twice. Changing only the attribute through setAttribute leaves
        // getEmployeeName returning the old field value.
        this.setAttribute("employeeName", employeeName);
    }

    @Override
    public String getEmployeeName() {
        return this.employeeName;
    }

    @Override
    public void setUnitName(String unitName) {
        this.unitName = unitName;
        this.setAttribute("unitName", unitName);
    }

    @Override
    public String getUnitName() {
        return unitName;
    }

    @Override
    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
        this.setAttribute("unitCode", unitCode);
    }

    @Override
    public String getUnitCode() {
        return unitCode;
    }

    @Override
    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
        this.setAttribute("deptCode", deptCode);
    }

    @Override
    public String getDeptCode() {
        return deptCode;
    }

    @Override
    public void setDeptName(String deptName) {
        this.deptName = deptName;
        this.setAttribute("deptName", deptName);
    }

    @Override
    public String getDeptName() {
        return deptName;
    }

    @Override
    public void setParentOrgCode(String parentOrgCode) {
        this.parentOrgCode = parentOrgCode;
        this.setAttribute("parentOrgCode", parentOrgCode);
    }

    @Override
    public String getParentOrgCode() {
        return parentOrgCode;
    }

    @Override
    public void setParentOrgName(String parentOrgName) {
        this.parentOrgName = parentOrgName;
        this.setAttribute("parentOrgName", parentOrgName);
    }

    @Override
    public String getParentOrgName() {
        return parentOrgName;
    }

    @Override
    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        this.setAttribute("orgCode", orgCode);
    }

    @Override
    public String getOrgCode() {
        return orgCode;
    }

    @Override
    public void setOrgName(String orgName) {
        this.orgName = orgName;
        this.setAttribute("orgName", orgName);
    }

    @Override
    public String getOrgName() {
        return orgName;
    }

    /**
     * Stores the list reference itself in both the field and the attribute, so later changes to
     * the caller's list show through either getter.
     */
    @Override
    public void setPositionDeptCodeList(List<String> positionDeptCodeList) {
        this.positionDeptCodeList = positionDeptCodeList;
        this.setAttribute("positionDeptCodeList", positionDeptCodeList);
    }

    @Override
    public List<String> getPositionDeptCodeList() {
        return this.positionDeptCodeList;
    }
    
    @Override
    public List<String> getPositionParentDeptCodeList() {
    	return this.positionParentDeptCodeList;
    }
    
    /**
     * Unlike the other list setters, this one sets only the field, so the value is absent from the
     * attribute map.
     */
    @Override
    public void setPositionParentDeptCodeList(List<String> positionParentDeptCodeList) {
    	this.positionParentDeptCodeList = positionParentDeptCodeList;
    }

    @Override
    public void setDeptCodeList(List<String> deptCodeList) {
        this.deptCodeList = deptCodeList;
        this.setAttribute("deptCodeList", deptCodeList);
    }

    @Override
    public List<String> getDeptCodeList() {
        return this.deptCodeList;
    }

    @Override
    public void setUnitCodeList(List<String> unitCodeList) {
        this.unitCodeList = unitCodeList;
        this.setAttribute("unitCodeList", unitCodeList);
    }

    @Override
    public List<String> getUnitCodeList() {
        return this.unitCodeList;
    }

    /**
     * The value goes under the attribute key mainPositionCode, the same key that the session copy
     * in ExtensionRequestHelper reads.
     */
    @Override
    public void setMainPostionCode(String positionCode) {
        this.positionCode = positionCode;
        this.setAttribute("mainPositionCode", positionCode);
    }

    @Override
    public String getMainPostionCode() {
        return this.positionCode;
    }

    @Override
    public String getlevelUnitNames() {
        return this.levelUnitNames;
    }
    
    @Override
    public void setlevelUnitNames(String levelUnitNames) {
        this.levelUnitNames = levelUnitNames;
        this.setAttribute("levelUnitNames", levelUnitNames);
    }

    @Override
    public String getlevelUnitcodes() {
        return this.levelUnitCodes;
    }

    /**
     * Mirrored under levelUnitCodes with a capital C, although the method spells it
     * levelUnitcodes.
     */
    @Override
    public void setlevelUnitcodes(String levelUnitcodes) {
        this.levelUnitCodes = levelUnitcodes;
        this.setAttribute("levelUnitCodes", levelUnitcodes);
    }

    @Override
    public Long[] getAllRoleId() {
        return irequest.getAllRoleId();
    }
    /**
     * The cast is unchecked, so a wrong type parameter surfaces as ClassCastException at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
	@Override
    public <T> T getAttribute(String key) {
        return (T) irequest.getAttribute(key);
    }

    /**
     * Returns the wrapped request's map, which includes the values mirrored by the extension
     * setters.
     */
    @Override
    public Map<String, Object> getAttributeMap() {
        return irequest.getAttributeMap();
    }

    @Override
    public Set<String> getAttributeNames() {
        return irequest.getAttributeNames();
    }

    @Override
    public Long getCompanyId() {
        return irequest.getCompanyId();
    }

    @Override
    public String getEmployeeCode() {
        return irequest.getEmployeeCode();
    }

    @Override
    public String getLocale() {
        return irequest.getLocale();
    }

    @Override
    public Long getRoleId() {
        return irequest.getRoleId();
    }

    @Override
    public Long getUserId() {
        return irequest.getUserId();
    }

    @Override
    public String getUserName() {
        return irequest.getUserName();
    }

    @Override
    public void setAllRoleId(Long[] allRoleId) {
        irequest.setAllRoleId(allRoleId);
    }

    @Override
    public void setAttribute(String key, Object value) {
        irequest.setAttribute(key, value);
    }

    @Override
    public void setCompanyId(Long companyId) {
        irequest.setCompanyId(companyId);
    }

    @Override
    public void setEmployeeCode(String employeeCode) {
        irequest.setEmployeeCode(employeeCode);
    }

    @Override
    public void setLocale(String locale) {
        irequest.setLocale(locale);
    }

    @Override
    public void setRoleId(Long roleId) {
        irequest.setRoleId(roleId);
    }

    @Override
    public void setUserId(Long userId) {
        irequest.setUserId(userId);
    }

    @Override
    public void setUserName(String userName) {
        irequest.setUserName(userName);
    }

    @Override
    public IRequest getIRequest() {
        return irequest;
    }

    /**
     * Replaces the wrapped request. Extension fields are kept, but attributes mirrored earlier
     * stay on the old request and are not copied over.
     */
    @Override
    public void getIRequest(IRequest irequest) {
        this.irequest = irequest;
    }

	@Override
	public String getDataType() {
		return dataType;
	}

	/**
	 * Like the level-dept and business-type setters, this sets only the field, so the data type
	 * never appears in the attributes.
	 */
	@Override
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public String getOneLevelDept() {
		return oneLevelDept;
	}

	@Override
	public void setOneLevelDept(String oneLevelDept) {
		this.oneLevelDept = oneLevelDept;
	}

	@Override
	public String getTwoLevelDept() {
		return twoLevelDept;
	}

	@Override
	public void setTwoLevelDept(String twoLevelDept) {
		this.twoLevelDept = twoLevelDept;
	}

	@Override
	public String getThreeLevelDept() {
		return threeLevelDept;
	}

	@Override
	public void setThreeLevelDept(String threeLevelDept) {
		this.threeLevelDept = threeLevelDept;
	}

	@Override
	public String getFourLevelDept() {
		return fourLevelDept;
	}

	@Override
	public void setFourLevelDept(String fourLevelDept) {
		this.fourLevelDept = fourLevelDept;
	}

	@Override
	public String getFiveLevelDept() {
		return fiveLevelDept;
	}

	@Override
	public void setFiveLevelDept(String fiveLevelDept) {
		this.fiveLevelDept = fiveLevelDept;
	}

	@Override
	public String getBusinessType() {
		return businessType;
	}

	@Override
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

}
