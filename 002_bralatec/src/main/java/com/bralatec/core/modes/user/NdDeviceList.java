/*
 * Pairs a Count with a list of nested Device entries. Count is stored as given and is not taken
 * from the list size.
 */
package com.bralatec.core.modes.user;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * The user's devices.
 */
public class NdDeviceList extends NdBaseMode {
    private int Count;
    private ArrayList<Device> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<Device> getList() {
        return List;
    }

    public void setList(ArrayList<Device> list) {
        List = list;
    }

    /**
     * Static nested type holding a device's id and an app type as plain ints; this class gives the
     * type codes no meaning.
     */
    public static class Device extends NdBaseMode {
        private int Id;
        private int AppType;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getAppType() {
            return AppType;
        }

        public void setAppType(int appType) {
            AppType = appType;
        }
    }
}
