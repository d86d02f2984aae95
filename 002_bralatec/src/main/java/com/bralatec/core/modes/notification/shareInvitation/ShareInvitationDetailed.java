/*
 * Holds a share invitation as its message id together with the id and name of the shared file.
 * FileName is stored separately and is not checked against FileId.
 */
package com.bralatec.core.modes.notification.shareInvitation;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A share invitation.
 */
public class ShareInvitationDetailed extends NdBaseMode {
    private int MsgId;
    private int FileId;
    private String FileName;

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
}
