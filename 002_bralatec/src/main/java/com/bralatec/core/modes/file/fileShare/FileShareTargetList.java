/*
 * Pairs a list of FileShareTarget entries with a separately stored TotalCount; the count is not
 * computed from the list, which is null until set.
 */
package com.bralatec.core.modes.file.fileShare;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

public class FileShareTargetList extends NdBaseMode {
    private int TotalCount;
    private ArrayList<FileShareTarget> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<FileShareTarget> getList() {
        return List;
    }

    public void setList(ArrayList<FileShareTarget> list) {
        List = list;
    }
}
