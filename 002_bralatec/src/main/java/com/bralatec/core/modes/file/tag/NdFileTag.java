/*
 * Models one tag as its own id, the id of the file it is attached to and the tag name. Two tags
 * with the same Name are still told apart by Id.
 */
package com.bralatec.core.modes.file.tag;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A tag on a file.
 */
public class NdFileTag extends NdBaseMode {
    private int Id;
    private int FileId;
    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
