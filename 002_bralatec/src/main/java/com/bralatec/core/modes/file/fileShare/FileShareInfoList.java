/*
 * Pairs a TotalCount with a list of FileShareInfo items. The count is set on its own and can
 * differ from the list's size, for example when the list holds one page.
 */
package com.bralatec.core.modes.file.fileShare;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Internal shares of the user, or shared with the user.
 */
public class FileShareInfoList extends NdBaseMode {
    private int TotalCount;
    private ArrayList<FileShareInfo> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<FileShareInfo> getList() {
        return List;
    }

    public void setList(ArrayList<FileShareInfo> list) {
        List = list;
    }
}
