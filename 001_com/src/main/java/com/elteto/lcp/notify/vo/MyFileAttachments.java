package com.elteto.lcp.notify.vo;

/**
 * 邮件附件
 */
public class MyFileAttachments {

    private String fileName;
    private byte[] content;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
