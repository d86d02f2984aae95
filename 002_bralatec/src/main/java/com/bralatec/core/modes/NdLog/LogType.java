/*
 * Holds one operation type of the log as an integer code with a display name, each read and
 * written through its own getter and setter.
 */
package com.bralatec.core.modes.NdLog;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * One operation type of the file operation log.
 */
public class LogType extends NdBaseMode {
    private int Type;
    private String Name;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
