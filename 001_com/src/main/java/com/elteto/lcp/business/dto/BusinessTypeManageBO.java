/*
 * Serializable bean that pairs a business type's code and name with the unit and department codes
 * and the department name, plus a list of BusinessAuthLevelBO. It holds no logic.
 * BusinessAuthLevelBO is used without an import, so by Java's rules it lives in this same package.
 */
package com.elteto.lcp.business.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 业务类别管理部门及权限级别
 */
public class BusinessTypeManageBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeCode;
    private String typeName;
    private String unitCode;
    private String deptCode;
    private String deptName;
    /**
     * Null until set. The getter returns the stored list itself, so a caller that changes it
     * changes this bean.
     */
    private List<BusinessAuthLevelBO> authLevelList;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public List<BusinessAuthLevelBO> getAuthLevelList() {
        return authLevelList;
    }

    public void setAuthLevelList(List<BusinessAuthLevelBO> authLevelList) {
        this.authLevelList = authLevelList;
    }
}
