/*
 * Pairs a TotalCount with a list of NdFileTag items. The count is set independently of the list,
 * and the list stays null until setList runs.
 */
package com.bralatec.core.modes.file.tag;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * The tags of a file.
 */
public class NdFileTagListResponse extends NdBaseMode {
    private int TotalCount;
    private ArrayList<NdFileTag> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<NdFileTag> getList() {
        return List;
    }

    public void setList(ArrayList<NdFileTag> list) {
        List = list;
    }
}
