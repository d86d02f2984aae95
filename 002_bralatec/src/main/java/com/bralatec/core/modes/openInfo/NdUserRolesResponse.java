/*
 * Wraps a list of NdUserRole. Because this class declares only the one-argument constructor, Java
 * gives it no no-argument constructor.
 */
package com.bralatec.core.modes.openInfo;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * The server's user roles.
 */
public class NdUserRolesResponse extends NdBaseMode {
    private ArrayList<NdUserRole> List;

    public ArrayList<NdUserRole> getList() {
        return List;
    }

    public void setList(ArrayList<NdUserRole> list) {
        List = list;
    }

    public NdUserRolesResponse(ArrayList<NdUserRole> list) {
        List = list;
    }

}
