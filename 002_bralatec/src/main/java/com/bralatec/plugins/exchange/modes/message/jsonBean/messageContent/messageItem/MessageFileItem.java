/*
 * Describes one file of a message by id, name, size and hash; it can be built empty and filled
 * through the setters, or built in one step with the all-fields constructor.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean.messageContent.messageItem;

/**
 * One file of a file message.
 */
public class MessageFileItem {
    private int Id;
    private String Name;
    /**
     * Size is a long, so values beyond the int range fit.
     */
    private long Size;
    private String Hash;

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

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public String getHash() {
        return Hash;
    }

    public void setHash(String hash) {
        Hash = hash;
    }

    public MessageFileItem() {
    }

    public MessageFileItem(int id, String name, long size, String hash) {
        Id = id;
        Name = name;
        Size = size;
        Hash = hash;
    }

}
