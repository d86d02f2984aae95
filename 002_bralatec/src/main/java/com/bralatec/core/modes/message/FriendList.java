/*
 * Pairs a Count with a list of nested Friend entries, each a user id, user name and nick.
 * NeedToOrganizationUserList and OrganizationMemberList extend this class without adding members,
 * so a change here changes all three.
 */
package com.bralatec.core.modes.message;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Users found for a chat; also the shape {Count, List} of the other user lists.
 */
public class FriendList extends NdBaseMode {
    private int Count;
    private ArrayList<Friend> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<Friend> getList() {
        return List;
    }

    public void setList(ArrayList<Friend> list) {
        List = list;
    }

    /**
     * Static nested type holding one user's id and two name strings; UserName and Nick are
     * separate fields and may differ or be null.
     */
    public static class Friend extends NdBaseMode {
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
