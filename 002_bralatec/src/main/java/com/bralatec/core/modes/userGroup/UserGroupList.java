/*
 * Carries a page of GroupInfo entries with a separate TotalCount; nothing ties the count to the
 * list's size, and getList returns the stored list itself, so changes to it show here.
 */
package com.bralatec.core.modes.userGroup;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * The groups the user belongs to.
 */
public class UserGroupList extends NdBaseMode {
    private int TotalCount;
    private ArrayList<GroupInfo> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<GroupInfo> getList() {
        return List;
    }

    public void setList(ArrayList<GroupInfo> list) {
        List = list;
    }
}
