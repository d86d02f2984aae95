/*
 * Persistence DTO for one row of lcp_version_record, holding a version label, its change texts, a
 * description and the outcome of applying it.
 */
package com.elteto.lcp.version.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;


/**
 * @Description 程序自动更新版本记录
 */
@Table(name = "lcp_version_record")
@ExtensionAttribute(disable = true)
public class VersionRecord extends BaseDTO {

    /**
     * Values stored in result; because both sides are boxed Longs, compare them with equals.
     */
    public static final Long RESULT_SUCCESS = 1L;  //执行成功
    public static final Long RESULT_FAILED = 2L;  //执行失败

    /**
     * ToStringSerializer writes the id as a JSON string, which keeps 64-bit values exact for
     * readers that store numbers as doubles.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String version;
    private String versionInfo;
    private String apolloChange;
    /**
     * Holds RESULT_SUCCESS or RESULT_FAILED once an outcome is known; null until it is set.
     */
    private Long result;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getApolloChange() {
        return apolloChange;
    }

    public void setApolloChange(String apolloChange) {
        this.apolloChange = apolloChange;
    }

    public Long getResult() {
        return result;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
