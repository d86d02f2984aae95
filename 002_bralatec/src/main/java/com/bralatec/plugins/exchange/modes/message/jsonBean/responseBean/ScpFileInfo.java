/*
 * Holds the id and name of the file a copy call returns, as plain get/set properties with no
 * checks; FileId reads 0 until set.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean.responseBean;

/**
 * The copy a cross-tenant copy made.
 */
public class ScpFileInfo {
    private int FileId;
    private String FileName;

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
