package com.bralatec.plugins.exchange.modes.responseBean;

import java.util.ArrayList;

/**
 * Users of the tenant (friends or search results).
 */
public class TenantUsers {
    private int Count;
    private ArrayList<TenantUser> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<TenantUser> getList() {
        return List;
    }

    public void setList(ArrayList<TenantUser> list) {
        List = list;
    }

    public static class TenantUser {
        private int UserId;
        private String UserName;
        private String Nick;
        private String Tenant;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getNick() {
            return Nick;
        }

        public void setNick(String nick) {
            Nick = nick;
        }

        public String getTenant() {
            return Tenant;
        }

        public void setTenant(String tenant) {
            Tenant = tenant;
        }
    }
}
