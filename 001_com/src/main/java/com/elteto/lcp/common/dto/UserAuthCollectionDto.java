/*
 * Serializable bean that gathers one employee's authorities in one system as a list of
 * UserAuthTypeDto, together with a successor code and a flag about deleting the source
 * authorities. It holds no logic, and each accessor only stores or returns its field.
 */
package com.elteto.lcp.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 用户权限汇总：某系统中一名员工的各类权限，及其复制目标（继任者）
 */
public class UserAuthCollectionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sysCode;
    private String sysName;
    private String empCode;
    private String empName;
    /**
     * Code of the employee the authorities are to be copied to; nothing here checks that it
     * differs from empCode.
     */
    private String successorCode;
    /**
     * Null until set. The getter returns the stored list itself, so changes made through it show
     * in this bean.
     */
    private List<UserAuthTypeDto> authTypeList;
    /**
     * Primitive, so it is false until set and cannot be null.
     */
    private boolean deleteCopyFromAuth;

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getSuccessorCode() {
        return successorCode;
    }

    public void setSuccessorCode(String successorCode) {
        this.successorCode = successorCode;
    }

    public List<UserAuthTypeDto> getAuthTypeList() {
        return authTypeList;
    }

    public void setAuthTypeList(List<UserAuthTypeDto> authTypeList) {
        this.authTypeList = authTypeList;
    }

    public boolean isDeleteCopyFromAuth() {
        return deleteCopyFromAuth;
    }

    public void setDeleteCopyFromAuth(boolean deleteCopyFromAuth) {
        this.deleteCopyFromAuth = deleteCopyFromAuth;
    }
}
