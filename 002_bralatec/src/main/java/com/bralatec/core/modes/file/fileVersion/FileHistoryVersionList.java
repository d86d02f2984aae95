/*
 * Pairs a TotalCount with a list of FileVersion items. This class neither sorts the list nor
 * derives the count from it, and the list is null until set.
 */
package com.bralatec.core.modes.file.fileVersion;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * The versions of a file, newest first.
 */
public class FileHistoryVersionList extends NdBaseMode {
    private int TotalCount;
    private ArrayList<FileVersion> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<FileVersion> getList() {
        return List;
    }

    public void setList(ArrayList<FileVersion> list) {
        List = list;
    }
}
