/*
 * Holds a group invitation as three ints: the message id, the group id and a status. This class
 * gives the status values no meaning.
 */
package com.bralatec.core.modes.notification.groupInvitation;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A group invitation.
 */
public class GroupInvitationDetailed extends NdBaseMode {
    private int MsgId;
    private int GroupId;
    private int Status;

    public int getMsgId() {
        return MsgId;
    }

    public void setMsgId(int msgId) {
        MsgId = msgId;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
