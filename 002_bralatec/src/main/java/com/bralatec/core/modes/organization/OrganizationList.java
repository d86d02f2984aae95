/*
 * Pairs a Count with a list of OrganizationMetadata items. The count is not derived from the list
 * size, and the list is null until set.
 */
package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Child organisations.
 */
public class OrganizationList extends NdBaseMode {
    private int Count;
    private ArrayList<OrganizationMetadata> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<OrganizationMetadata> getList() {
        return List;
    }

    public void setList(ArrayList<OrganizationMetadata> list) {
        List = list;
    }
}
