/*
 * Holds two strings, the server's name and version, stored as given; the version is not parsed or
 * compared here.
 */
package com.bralatec.core.modes.openInfo;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * What the server says about itself.
 */
public class NdServerInfoResponse extends NdBaseMode {
    private String Name;
    private String Version;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
