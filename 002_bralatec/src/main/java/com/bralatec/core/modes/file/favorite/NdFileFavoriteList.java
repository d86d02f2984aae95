/*
 * Wraps a list of NdFileFavorite records with a TotalCount that is stored separately; nothing here
 * keeps the count equal to the list size, and List is null until set.
 */
package com.bralatec.core.modes.file.favorite;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

public class NdFileFavoriteList extends NdBaseMode {
    private int TotalCount;
    private ArrayList<NdFileFavorite> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<NdFileFavorite> getList() {
        return List;
    }

    public void setList(ArrayList<NdFileFavorite> list) {
        List = list;
    }
}
