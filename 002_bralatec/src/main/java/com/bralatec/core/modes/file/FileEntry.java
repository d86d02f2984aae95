/*
 * Pairs one NdEntry, as Metadata, with a list of FilePathStack items. Both stay null until set,
 * and the getter returns the stored list itself.
 */
package com.bralatec.core.modes.file;

import java.util.ArrayList;

public class FileEntry {
    private NdEntry Metadata;
    private ArrayList<FilePathStack> PathStack;

    public NdEntry getMetadata() {
        return Metadata;
    }

    public void setMetadata(NdEntry metadata) {
        Metadata = metadata;
    }

    public ArrayList<FilePathStack> getPathStack() {
        return PathStack;
    }

    public void setPathStack(ArrayList<FilePathStack> pathStack) {
        PathStack = pathStack;
    }
}
