/*
 * Row type for the lcp_version_record_detail table: each row holds a versionRecordId, the script
 * or excel file name it concerns, a numeric result code and a description. The FIELD_ constants
 * spell the Java property names, and the RESULT_ constants give the codes stored in result.
 */
package com.elteto.lcp.version.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * @Description 程序自动更新版本记录明细
 */
@Table(name = "lcp_version_record_detail")
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
public class VersionRecordDetail extends BaseDTO {
    public static final String FIELD_ID = "id";
    public static final String FIELD_VERSION_RECORD_ID = "versionRecordId";
    public static final String FIELD_SCRIPT = "script";
    public static final String FIELD_EXCEL = "excel";
    public static final String FIELD_RESULT = "result";
    public static final String FIELD_DESCRIPTION = "description";

    /**
     * Codes 1 to 4 mean succeeded, failed, not run, and failed then rolled back; result is
     * expected to hold one of them.
     */
    public static final Long RESULT_SUCCESS = 1L;  //执行成功
    public static final Long RESULT_FAILED = 2L;  //执行失败
    public static final Long RESULT_CANCEL = 3L;  //未执行
    public static final Long RESULT_ROLLBACK = 4L; //执行失败并回滚

    /**
     * ToStringSerializer writes the id as a JSON string, e.g. 123 becomes "123", which keeps large
     * Long ids exact in JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private Long versionRecordId;
    @Length(max = 100)
    private String script;
    @Length(max = 100)
    private String excel;
    private Long result;
    @Length(max = 1000)
    private String description;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setVersionRecordId(Long versionRecordId) {
        this.versionRecordId = versionRecordId;
    }

    public Long getVersionRecordId() {
        return versionRecordId;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    public void setExcel(String excel) {
        this.excel = excel;
    }

    public String getExcel() {
        return excel;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    public Long getResult() {
        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
