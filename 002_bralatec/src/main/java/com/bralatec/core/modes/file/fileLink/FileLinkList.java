/*
 * Pairs a TotalCount with a list of FileLink items. The count is stored as given, not computed
 * from the list, and the list stays null until setList runs.
 */
package com.bralatec.core.modes.file.fileLink;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * The user's external share links.
 */
public class FileLinkList extends NdBaseMode {
    private int TotalCount;
    private ArrayList<FileLink> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<FileLink> getList() {
        return List;
    }

    public void setList(ArrayList<FileLink> list) {
        List = list;
    }
}
