package com.bralatec.core.modes;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * What a ranged download wrote: the local file, the file's whole size and the bytes of this piece.
 */
public class NdFileInfo extends NdBaseMode {
    private String FileName;
    private String FilePath;
    private long FileSize;
    private long ContentLength;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public long getContentLength() {
        return ContentLength;
    }

    public void setContentLength(long contentLength) {
        ContentLength = contentLength;
    }
}
