/*
 * Holds a list of status strings for the project library. The list is returned as stored, so
 * callers that change it change this object's list.
 */
package com.bralatec.core.modes.library;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Filter values of the project library.
 */
public class ProjectLibraryOption extends NdBaseMode {
    private ArrayList<String> Status;

    public ArrayList<String> getStatus() {
        return Status;
    }

    public void setStatus(ArrayList<String> status) {
        Status = status;
    }
}
