/*
 * Models one comment as its own id, the id of the file it belongs to, the author's id and nick,
 * and the comment text. All five are independent fields with plain accessors.
 */
package com.bralatec.core.modes.file.comment;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * One comment on a file.
 */
public class NdComment extends NdBaseMode {
    private int Id;
    /**
     * Links the comment to its file by id only; no file object is held.
     */
    private int FileId;
    /**
     * UserId and Nick are set separately, so nothing keeps them consistent with each other.
     */
    private int UserId;
    private String Nick;
    private String Content;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
