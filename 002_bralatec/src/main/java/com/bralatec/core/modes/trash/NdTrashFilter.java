/*
 * Holds one trash filter as a numeric id and a display name; Id tells apart filters that share the
 * same name.
 */
package com.bralatec.core.modes.trash;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A filter of the trash list.
 */
public class NdTrashFilter extends NdBaseMode {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
