package com.bralatec.core.modes.file;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * One folder of the path from the root to a file.
 */
public class FilePathStack extends NdBaseMode {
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
