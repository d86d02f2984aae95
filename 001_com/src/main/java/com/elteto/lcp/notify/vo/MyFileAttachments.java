/*
 * Holds one attachment's file name and raw bytes, read only through the two getters.
 */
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

    public byte[] getContent() {
        return content;
    }
}
