package com.bralatec.core.modes.user;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * How many devices the user has signed in with.
 */
public class DeviceCount extends NdBaseMode {
    private int Total;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
