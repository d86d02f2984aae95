/*
 * Plain result holder returned by BusinessAuthLevelMapper.getAuthLevelByType. It carries a level's
 * code, name, numeric level and check value, and has no table mapping or validation annotations.
 */
package com.elteto.lcp.business.dto;

public class BusinessAuthLevelBO {

    private String authLevelCode;
    private String authLevelName;
    private Long authLevel;
    /**
     * A String rather than a boolean, so its accepted values are set by whatever fills it.
     */
    private String authCheck;

    public String getAuthLevelCode() {
        return authLevelCode;
    }

    public void setAuthLevelCode(String authLevelCode) {
        this.authLevelCode = authLevelCode;
    }

    public String getAuthLevelName() {
        return authLevelName;
    }

    public void setAuthLevelName(String authLevelName) {
        this.authLevelName = authLevelName;
    }

    public Long getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(Long authLevel) {
        this.authLevel = authLevel;
    }

    public String getAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(String authCheck) {
        this.authCheck = authCheck;
    }
}
