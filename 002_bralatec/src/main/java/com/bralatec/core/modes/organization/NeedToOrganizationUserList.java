package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Users not yet in an organisation.
 */
public class NeedToOrganizationUserList extends NdBaseMode {
    private int Count;
    private ArrayList<OrgUser> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<OrgUser> getList() {
        return List;
    }

    public void setList(ArrayList<OrgUser> list) {
        List = list;
    }

    public static class OrgUser extends NdBaseMode {
        private int UserId;
        private String UserName;
        private String Nick;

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
    }
}
