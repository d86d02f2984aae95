package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Members of an organisation.
 */
public class OrganizationMemberList extends NdBaseMode {
    private int Count;
    private ArrayList<OrgMember> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<OrgMember> getList() {
        return List;
    }

    public void setList(ArrayList<OrgMember> list) {
        List = list;
    }

    public static class OrgMember extends NdBaseMode {
        private int UserId;
        private String UserName;
        private String Nick;
        private int UserRoleId;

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

        public int getUserRoleId() {
            return UserRoleId;
        }

        public void setUserRoleId(int userRoleId) {
            UserRoleId = userRoleId;
        }
    }
}
