/*
 * Holds a folder listing: the NdEntry items in List, the FilePathStack items in PathStack, a
 * TotalCount, and a flag for uploads to the current folder, which starts as false.
 */
package com.bralatec.core.modes.file;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

public class FileListResponse extends NdBaseMode {
    /**
     * TotalCount is set independently of List, so it may differ from List.size(). Both lists stay
     * null until set, and their getters return the stored objects, not copies.
     */
    private int TotalCount = 0;
    private ArrayList<FilePathStack> PathStack;
    private ArrayList<NdEntry> List;
    private boolean AllowUploadToCurrentFolder =false;

    public boolean isAllowUploadToCurrentFolder() {
        return AllowUploadToCurrentFolder;
    }

    public void setAllowUploadToCurrentFolder(boolean allowUploadToCurrentFolder) {
        AllowUploadToCurrentFolder = allowUploadToCurrentFolder;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public ArrayList<FilePathStack> getPathStack() {
        return PathStack;
    }

    public void setPathStack(ArrayList<FilePathStack> PathStack) {
        this.PathStack = PathStack;
    }

    public ArrayList<NdEntry> getList() {
        return List;
    }

    public void setList(ArrayList<NdEntry> List) {
        this.List = List;
    }

}
