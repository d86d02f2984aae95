/*
 * Links a message id to a file id, and also holds the file's name and size so that they can be
 * shown without looking the file up.
 */
package com.bralatec.core.modes.notification.notificationSendFile;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A file sent with a message.
 */
public class NotificationSendFileDetailed extends NdBaseMode {
    private int MsgId;
    private int FileId;
    private String FileName;
    /**
     * Kept as a long, so sizes past the int limit of 2147483647, such as a 3,000,000,000-byte
     * file, fit without overflow.
     */
    private long FileSize;

    public int getMsgId() {
        return MsgId;
    }

    public void setMsgId(int msgId) {
        MsgId = msgId;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }
}
