/*
 * Holds search results as an NdEntry list plus a separately stored Count, so Count need not equal
 * List.size(). List stays null until set.
 */
package com.bralatec.core.modes.file;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

public class SearchFileListResponse extends NdBaseMode {

    private int Count;
    private ArrayList<NdEntry> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<NdEntry> getList() {
        return List;
    }

    public void setList(ArrayList<NdEntry> list) {
        List = list;
    }

}
