/*
 * Maps one row of lcp_association_file to a bean with plain accessors, read by both storage back
 * ends and the file controller. Only the four @AuditExplain fields carry a label for the audit
 * record; the rest have none. uploadId is serialized to JSON as a string while the other Long
 * fields go out as numbers. showDownloadUrl is @Transient, so it is carried in bodies but never
 * mapped to a column.
 */
package com.elteto.lcp.upload.dto;

import com.elteto.lcp.audit.annotation.AuditExplain;
import com.elteto.lcp.audit.annotation.AuditExplainEnabled;
import com.elteto.lcp.common.dto.ExtensionBaseDto;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * One uploaded file kept in FastDFS or the netdisk, tied to a business row by associationTableId (table lcp_association_file);
 * its changes are audited (lcp_association_file_audit_head/_line).
 */
@Table(name = "lcp_association_file")
@AuditExplainEnabled(tableDescribe = "附件")
public class AssociationFile extends ExtensionBaseDto {

    /**
     * This is the key the download endpoint takes in its comma-separated uploadId list; as a JSON
     * string it keeps all its digits in JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long uploadId;
    @AuditExplain("文件名")
    private String oldFileName;
    private String newFileName;
    /**
     * The size is kept as a String, not a number, so sizes compare as text, e.g. "9" sorts after
     * "10".
     */
    @AuditExplain("文件大小")
    private String fileSize;
    @AuditExplain("文件类型")
    private String fileType;
    /**
     * This is a String flag rather than a Boolean, so its value convention is set by the code that
     * writes it.
     */
    private String isBaiduyunpan;
    /**
     * This is a Long here, but YunPanServiceImpl.getYunPanEditUrl passes it to the netdisk through
     * intValue(), so it is read as an int there.
     */
    private Long baiduyunpanFileid;
    private Long baiduyunpanVersion;
    private String baiduyunpanUploadAccount;
    /**
     * For FastDFS files, FastDfsServiceImpl reads this as the stored id "group/path", with leading
     * slashes allowed; when it is blank, getKkFileViewUrl returns an empty string.
     */
    private String downloadUrl;
    private String thumbUrl;
    @AuditExplain("上传类型")
    private String tableUploadType;
    /**
     * This is a String, not a Long like the ids above, so a numeric business key is matched as
     * text.
     */
    private String associationTableId;
    private String tempKey;
    /**
     * This is not a column, and it is null when the request leaves it out.
     */
    @Transient
    private Boolean showDownloadUrl;

    public Long getUploadId() {
        return uploadId;
    }

    public void setUploadId(Long uploadId) {
        this.uploadId = uploadId;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public void setNewFileName(String newFileName) {
        this.newFileName = newFileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getIsBaiduyunpan() {
        return isBaiduyunpan;
    }

    public void setIsBaiduyunpan(String isBaiduyunpan) {
        this.isBaiduyunpan = isBaiduyunpan;
    }

    public Long getBaiduyunpanFileid() {
        return baiduyunpanFileid;
    }

    public void setBaiduyunpanFileid(Long baiduyunpanFileid) {
        this.baiduyunpanFileid = baiduyunpanFileid;
    }

    public Long getBaiduyunpanVersion() {
        return baiduyunpanVersion;
    }

    public void setBaiduyunpanVersion(Long baiduyunpanVersion) {
        this.baiduyunpanVersion = baiduyunpanVersion;
    }

    public String getBaiduyunpanUploadAccount() {
        return baiduyunpanUploadAccount;
    }

    public void setBaiduyunpanUploadAccount(String baiduyunpanUploadAccount) {
        this.baiduyunpanUploadAccount = baiduyunpanUploadAccount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTableUploadType() {
        return tableUploadType;
    }

    public void setTableUploadType(String tableUploadType) {
        this.tableUploadType = tableUploadType;
    }

    public String getAssociationTableId() {
        return associationTableId;
    }

    public void setAssociationTableId(String associationTableId) {
        this.associationTableId = associationTableId;
    }

    public String getTempKey() {
        return tempKey;
    }

    public void setTempKey(String tempKey) {
        this.tempKey = tempKey;
    }

    public Boolean getShowDownloadUrl() {
        return showDownloadUrl;
    }

    public void setShowDownloadUrl(Boolean showDownloadUrl) {
        this.showDownloadUrl = showDownloadUrl;
    }
}
