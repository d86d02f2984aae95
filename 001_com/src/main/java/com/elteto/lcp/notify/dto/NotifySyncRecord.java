/*
 * Stores one row of lcp_notify_sync_record: an id, a last record id, a last record date and a
 * delete marker, with plain accessors and no validation. NotifyMessageRecord has a transient
 * lastRecordDate field of the same name.
 */
package com.elteto.lcp.notify.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_notify_sync_record")
public class NotifySyncRecord extends BaseDTO {
    public static final String FIELD_ID = "id";
    public static final String FIELD_LAST_RECORD_ID = "lastRecordId";
    public static final String FIELD_LAST_RECORD_DATE = "lastRecordDate";

    /**
     * Serialized as a JSON string so that large ids keep full precision in clients that read
     * numbers as doubles.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Neither field has validation, so both may be null.
     */
    private Long lastRecordId;

    private Date lastRecordDate;

    private String isDelete;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setLastRecordId(Long lastRecordId) {
        this.lastRecordId = lastRecordId;
    }

    public Long getLastRecordId() {
        return lastRecordId;
    }

    public void setLastRecordDate(Date lastRecordDate) {
        this.lastRecordDate = lastRecordDate;
    }

    public Date getLastRecordDate() {
        return lastRecordDate;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }
}
