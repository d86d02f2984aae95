/*
 * Holds a search result: a count and a list of SearchTarget entries. In each entry, targetId comes
 * from a user id or a group id, and displayName comes from a nick or a name. These setters
 * overwrite rather than combine, so the last one called decides.
 */
package com.bralatec.core.modes.userGroup.searchList;

import java.util.ArrayList;

public class SearchTargetList {

        private int Count;

        private ArrayList<SearchTarget> List;


    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<SearchTarget> getList() {
        return List;
    }

    public void setList(ArrayList<SearchTarget> list) {
        List = list;
    }

    public class SearchTarget {

        private int    targetId;


        private String UserId;
        private int    Gid;
        private String Phone;
        private String Email;
        private String Nick;
        private String Name;
        private String displayName;

        public int getTargetId() {
            return targetId;
        }

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }

        public void setUserId(String userId) {
            UserId = userId;
            // Parses the user id text, so "42" sets targetId to 42; non-numeric text throws
            // NumberFormatException after UserId is already stored.
            targetId = Integer.parseInt(UserId);
        }

        public void setGid(int gid) {
            Gid = gid;
            // Also overwrites targetId: setUserId("42") followed by setGid(7) leaves targetId at
            // 7.
            targetId = Gid;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            Email = email;
        }

        public void setNick(String nick) {
            Nick = nick;
            displayName = Nick;
        }

        public void setName(String name) {
            Name = name;
            // Replaces any displayName set by setNick, and a later setDisplayName can replace it
            // again.
            displayName = Name;
        }



    }


}
