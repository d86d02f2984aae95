/*
 * Holds a count and a list of tags, each a TagBase with an id and a name; Count is set apart from
 * the list, so nothing makes it equal the list's size.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean.responseBean;

import java.util.ArrayList;

/**
 * Exchange tags.
 */
public class TagInfo {
    private int Count;
    private ArrayList<TagBase> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<TagBase> getList() {
        return List;
    }

    public void setList(ArrayList<TagBase> list) {
        List = list;
    }

    /**
     * Static nested, so a TagBase can be created and filled without an enclosing TagInfo.
     */
    public static class TagBase {
        private int Id;
        private String Name;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
