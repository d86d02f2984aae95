/*
 * Pairs a Count with a list of nested Chat entries, one entry per peer. Count is set on its own
 * rather than taken from the list size, and the list is null until set.
 */
package com.bralatec.core.modes.message;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * The user's chats, one per peer.
 */
public class ChatList extends NdBaseMode {
    private int Count;
    private ArrayList<Chat> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<Chat> getList() {
        return List;
    }

    public void setList(ArrayList<Chat> list) {
        List = list;
    }

    /**
     * Static nested type, so a Chat can be created without a ChatList. It holds the peer's user id
     * and nick, an unread counter and an update value.
     */
    public static class Chat extends NdBaseMode {
        private int UserId;
        private String Nick;
        private int UnreadCount;
        /**
         * Kept as a long, so it can hold values past the int range; this class gives the value no
         * unit.
         */
        private long UpdatedAt;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public String getNick() {
            return Nick;
        }

        public void setNick(String nick) {
            Nick = nick;
        }

        public int getUnreadCount() {
            return UnreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            UnreadCount = unreadCount;
        }

        public long getUpdatedAt() {
            return UpdatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            UpdatedAt = updatedAt;
        }
    }
}
