/*
 * Pairs a Count with a list of nested Record entries, each an id and a message string. Count is
 * not derived from the list and may differ from its size.
 */
package com.bralatec.core.modes.message;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

/**
 * Messages of one chat.
 */
public class ChatRecord extends NdBaseMode {
    private int Count;
    private ArrayList<Record> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public ArrayList<Record> getList() {
        return List;
    }

    public void setList(ArrayList<Record> list) {
        List = list;
    }

    /**
     * Static nested type, so records can be built on their own; Id tells apart two records that
     * carry the same Message text.
     */
    public static class Record extends NdBaseMode {
        private int Id;
        private String Message;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }
    }
}
