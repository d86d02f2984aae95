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

    public static class Device extends NdBaseMode {
        private int Id;
        private String DeviceName;
        private int AppType;
        private String IP;
        private long LastLoginAt;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public void setDeviceName(String deviceName) {
            DeviceName = deviceName;
        }

        public int getAppType() {
            return AppType;
        }

        public void setAppType(int appType) {
            AppType = appType;
        }

        public String getIP() {
            return IP;
        }

        public void setIP(String iP) {
            IP = iP;
        }

        public long getLastLoginAt() {
            return LastLoginAt;
        }

        public void setLastLoginAt(long lastLoginAt) {
            LastLoginAt = lastLoginAt;
        }
    }
}
