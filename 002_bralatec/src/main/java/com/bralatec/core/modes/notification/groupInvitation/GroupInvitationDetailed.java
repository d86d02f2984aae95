package com.bralatec.core.modes.notification.groupInvitation;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A group invitation.
 */
public class GroupInvitationDetailed extends NdBaseMode {
    private int MsgId;
    private int GroupId;
    private String GroupName;
    private String InviterNick;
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

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getInviterNick() {
        return InviterNick;
    }

    public void setInviterNick(String inviterNick) {
        InviterNick = inviterNick;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
