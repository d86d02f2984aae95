/*
 * Holds a field label and three boolean flags, number, required and mobilePhone, with plain
 * getters and setters and no table mapping.
 */
package com.elteto.lcp.dynamic.dto;

public class DynamicFormValidate {

    private String fieldLabel;

    /**
     * Primitive booleans, so an unset flag reads as false and is never null.
     */
    private boolean number;

    private boolean required;

    private boolean mobilePhone;

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public boolean isNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public boolean isMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(boolean mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
