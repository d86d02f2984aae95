/*
 * Holds two int tallies, FolderCount and FileCount, as separate fields; nothing keeps them
 * consistent with each other or with any list.
 */
package com.bralatec.core.modes.file;

import com.bralatec.core.modes.base.NdBaseMode;

public class CountChild  extends NdBaseMode {
    private int FolderCount;
    private int FileCount;

    public int getFolderCount() {
        return FolderCount;
    }

    public void setFolderCount(int folderCount) {
        FolderCount = folderCount;
    }

    public int getFileCount() {
        return FileCount;
    }

    public void setFileCount(int fileCount) {
        FileCount = fileCount;
    }
}
