/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment.dto;

import com.zennomex.hap.system.dto.BaseDTO;

import java.util.Date;

/**
 * An uploaded file as answered to the browser: its name, type, size (bytes and readable), where it is kept.
 */
public class SysFile extends BaseDTO {

    private String fileName;
    private String fileType;
    private Long fileSize;
    private String fileSizeDesc;
    private String filePath;
    private Date uploadDate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeDesc() {
        return fileSizeDesc;
    }

    public void setFileSizeDesc(String fileSizeDesc) {
        this.fileSizeDesc = fileSizeDesc;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }
}
