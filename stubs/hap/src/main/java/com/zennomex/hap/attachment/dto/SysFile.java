/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment.dto;

import com.zennomex.hap.system.dto.BaseDTO;

/**
 * The description of a stored file handed back to the page.
 */
public class SysFile extends BaseDTO {
    private String fileName;
    private String filePath;
    private Long fileSize;
    private String fileSizeDesc;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
