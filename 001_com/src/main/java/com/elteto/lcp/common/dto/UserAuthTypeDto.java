/*
 * Groups one category of a user's permissions: a type code and name, a successor code, and the
 * list of permission entries under that type. The constants give three built-in code/name pairs
 * (role, data permission and functional department), which match the role, data and
 * function-department copy operations of the system service.
 */
package com.elteto.lcp.common.dto;

import java.util.List;

/**
 * 用户权限类型dto
 */
public class UserAuthTypeDto {


    public static final String ROLE = "role";
    public static final String ROLE_NAME = "角色";
    public static final String DATA_AUTH = "data_auth";
    public static final String DATA_AUTH_NAME = "数据权限";
    public static final String FUNCTION_DEPT = "function_dept";
    public static final String FUNCTION_DEPT_NAME = "职能主担";

    /**
     * 编码
     */
    private String typeCode;

    /**
     * 名称
     */
    private String typeName;

    /**
     * 下级编码
     */
    private String successorCode;

    /**
     * 权限列表
     */
    private List<UserAuthDto> userAuthList;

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

    public String getSuccessorCode() {
        return successorCode;
    }

    public void setSuccessorCode(String successorCode) {
        this.successorCode = successorCode;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object;
     * the result is null when the list was never set.
     */
    public List<UserAuthDto> getUserAuthList() {
        return userAuthList;
    }

    public void setUserAuthList(List<UserAuthDto> userAuthList) {
        this.userAuthList = userAuthList;
    }
}
