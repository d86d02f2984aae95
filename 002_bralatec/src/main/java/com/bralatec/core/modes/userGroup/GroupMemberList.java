/*
 * Carries a page of Member entries with a separate TotalCount; nothing ties the count to the
 * list's size, and the list stays null until setList is called.
 */
package com.bralatec.core.modes.userGroup;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Members of a user group.
 */
public class GroupMemberList extends NdBaseMode {
    private int TotalCount;
    private ArrayList<Member> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<Member> getList() {
        return List;
    }

    public void setList(ArrayList<Member> list) {
        List = list;
    }
}
