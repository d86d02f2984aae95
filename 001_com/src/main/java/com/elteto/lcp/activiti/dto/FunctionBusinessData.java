/*
 * Serializable holder that pairs a code and a name with a free-form map of parameters. All fields
 * start null, and the getter returns the stored map itself, so changes a caller makes to it show
 * up in this object.
 */
package com.elteto.lcp.activiti.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * 职能业务数据.
 */
public class FunctionBusinessData implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private Map<String,Object> params;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String,Object> getParams() {
        return params;
    }

    public void setParams(Map<String,Object> params) {
        this.params = params;
    }
}
