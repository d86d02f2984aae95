/*
 * Holds a count and a file name alongside a list of NdComment entries, all set and read through
 * plain accessors with no checks.
 */
package com.bralatec.core.modes.file.comment;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

public class FileComment extends NdBaseMode {
    /**
     * Set independently of List; nothing here keeps it equal to the list's size, and it reads 0
     * until set.
     */
    private int TotalCount;
    private String FileName;
    private ArrayList<NdComment> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public ArrayList<NdComment> getList() {
        return List;
    }

    public void setList(ArrayList<NdComment> list) {
        List = list;
    }
}
