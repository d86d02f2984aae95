/*
 * Pairs a Count with a list of nested Notification entries, each an id, a title and a content
 * string. Count is stored as given and is not recomputed when the list changes.
 */
package com.bralatec.core.modes.notification;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * One page of notifications.
 */
public class NotificationList extends NdBaseMode {
    private int Count;
    private ArrayList<Notification> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<Notification> getList() {
        return List;
    }

    public void setList(ArrayList<Notification> list) {
        List = list;
    }

    /**
     * Static nested type, so a notification can be created on its own; Id tells apart entries
     * whose Title and Content are the same.
     */
    public static class Notification extends NdBaseMode {
        private int Id;
        private String Title;
        private String Content;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }
    }
}
