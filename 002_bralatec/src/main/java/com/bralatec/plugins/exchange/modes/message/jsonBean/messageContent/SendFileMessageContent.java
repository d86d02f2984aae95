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

    public void setTitle(String title) {
        Title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public ArrayList<MessageFileItem> getFiles() {
        return Files;
    }

    public void setFiles(ArrayList<MessageFileItem> files) {
        Files = files;
    }

    public SendFileMessageContent(String title, String desc, ArrayList<MessageFileItem> files) {
        Title = title;
        Desc = desc;
        Files = files;
    }

}
