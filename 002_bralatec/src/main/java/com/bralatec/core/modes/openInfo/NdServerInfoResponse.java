package com.bralatec.core.modes.openInfo;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * What the server says about itself.
 */
public class NdServerInfoResponse extends NdBaseMode {
    private String Name;
    private String Version;
    private long ServerTime;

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

    public long getServerTime() {
        return ServerTime;
    }

    public void setServerTime(long serverTime) {
        ServerTime = serverTime;
    }
}
