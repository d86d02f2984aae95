/*
 * Holds one key and value pair of strings. Nothing here prevents duplicate keys across items or
 * converts the value to another type.
 */
package com.bralatec.core.modes.plugin;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * One public setting of a plugin.
 */
public class PluginOpenInfoItem extends NdBaseMode {
    private String Key;
    private String Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
