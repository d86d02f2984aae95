/*
 * Builds the content of an outgoing file message in one step: the constructor sets title,
 * description and file list, and there are no setters, so the values are fixed once built, though
 * the list reference is kept as passed and later edits to it still reach this object.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean.messageContent;

import com.bralatec.plugins.exchange.modes.message.jsonBean.base.MessageContentBase;
import com.bralatec.plugins.exchange.modes.message.jsonBean.messageContent.messageItem.MessageFileItem;

import java.util.ArrayList;

/**
 * Content of a file message: a title, a description and the files.
 */
public class SendFileMessageContent extends MessageContentBase {
    private String Title;
    private String Desc;
    private ArrayList<MessageFileItem> Files;

    public String getTitle() {
        return Title;
    }

    public String getDesc() {
        return Desc;
    }

    public ArrayList<MessageFileItem> getFiles() {
        return Files;
    }

    public SendFileMessageContent(String title, String desc, ArrayList<MessageFileItem> files) {
        Title = title;
        Desc = desc;
        Files = files;
    }

}
