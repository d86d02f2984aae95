/*
 * Holds two long counters, Max and Used, read and written through plain accessors; nothing checks
 * that Used stays within Max.
 */
package com.bralatec.core.modes.account;

public class NdUserSpaceInfo  {
    private long Max;
    private long Used;

    public long getMax() {
        return Max;
    }

    public void setMax(long max) {
        Max = max;
    }

    public long getUsed() {
        return Used;
    }

    public void setUsed(long used) {
        Used = used;
    }
}
